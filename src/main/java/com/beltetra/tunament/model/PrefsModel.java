/*
 * Immutable profile record of ten strings, set once by the constructor and read through getters.
 * toJson turns it into a JSON body that also carries an api_key entry. toJsonWithApiKey builds on
 * toJson and replaces only that entry.
 */
package com.beltetra.tunament.model;

import org.json.JSONException;
import org.json.JSONObject;

public class PrefsModel {

    private String name, number, password, profil, uid, country, cityTown, gender, dateofBirth, blood;

    // Constructor
    public PrefsModel(String name, String number, String password, String profil, String uid,
                      String country, String cityTown, String gender, String dateofBirth, String blood) {
        this.name = name;
        this.number = number;
        this.password = password;
        this.profil = profil;
        this.uid = uid;
        this.country = country;
        this.cityTown = cityTown;
        this.gender = gender;
        this.dateofBirth = dateofBirth;
        this.blood = blood;
    }

    // Getters
    public String getName() { return name; }
    public String getNumber() { return number; }
    public String getPassword() { return password; }
    public String getProfil() { return profil; }
    public String getUid() { return uid; }
    public String getCountry() { return country; }
    public String getCityTown() { return cityTown; }
    public String getGender() { return gender; }
    public String getDateofBirth() { return dateofBirth; }
    public String getBlood() { return blood; }

    public JSONObject toJson() {

        JSONObject obj = new JSONObject();

        try {
            // A fixed api_key is always written first; toJsonWithApiKey overwrites it afterwards.
            obj.put("api_key", "YOUR_API_KEY");
            // With Android's org.json, putting a null value removes the key, so any null field is
            // simply absent from the JSON.
            obj.put("name", name);
            obj.put("number", number);
            obj.put("password", password);
            obj.put("profil", profil);
            obj.put("uid", uid);
            obj.put("country", country);
            // The JSON key is "CityTown" with a capital C, unlike the field name, so anything
            // reading this JSON must use that spelling.
            obj.put("CityTown", cityTown);
            obj.put("gender", gender);
            obj.put("dateofBirth", dateofBirth);
            obj.put("blood", blood);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;
    }
    // Same as toJson, but with the given API key
    public JSONObject toJsonWithApiKey(String apiKey) {

        // Starts from the full toJson output, so every field is present and only api_key changes.
        JSONObject obj = toJson();

        try {
            obj.put("api_key", apiKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }
}
