/*
 * Holds the rule text shown for each match mode and fetches two kinds of server content. initRules
 * fills the shared static categoryList with nine RuleCategory entries, and later calls leave it
 * alone. Each entry pairs a fixed mode key with a list of RuleModel items built by one private
 * builder method. getVideo and getMarq each send a Volley GET to ApiEndpoints.VIDEO plus a suffix
 * through AppController's request queue, then act on the JSON reply in a callback. getVideo passes
 * the returned link to an ACTION_VIEW intent, while getMarq writes announcement or status text
 * into a TextView; neither network method reads or changes the rule data.
 */
package com.beltetra.tunament.model;

import com.beltetra.tunament.server.ApiEndpoints;
import com.beltetra.tunament.server.AppController;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A named group of rules for one match mode; in the code shown, instances are only created inside
 * initRules.
 */
public class RuleCategory {

    /**
     * The mode key, such as "BR_Match", is a fixed ASCII string set at construction and never
     * changed afterwards, since the class has no setter.
     */
    private String categoryName;
    /**
     * Kept as the exact list passed to the constructor, with no copy made, so any change through
     * getRules or through the caller's own reference shows up here.
     */
    private List<RuleModel> rules;

    /**
     * Public and static, so the whole process shares one list that any class can read or modify.
     * Because initRules only fills it while it is empty, it acts as a one-time cache of the nine
     * categories.
     */
    public static List<RuleCategory> categoryList = new ArrayList<>();

    /**
     * Stores both arguments without checks; a null name or null list is kept as given and only
     * fails later, when a caller uses it.
     */
    public RuleCategory(String categoryName, List<RuleModel> rules) {
        this.categoryName = categoryName;
        this.rules = rules;
    }

    public String getCategoryName() {
        return categoryName;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes items edits this category
     * for every later reader of categoryList.
     */
    public List<RuleModel> getRules() {
        return rules;
    }


    /**
     * Call this before reading categoryList, which stays empty until then. The order of the add
     * calls fixes the list order: index 0 is BR_Match and index 8 is LossWine.
     */
    public static void initRules() {
        // The guard checks emptiness only. A second call returns at once, and if other code has
        // already put anything into categoryList, none of the nine categories is added.
        if (!categoryList.isEmpty()) return;

        // Each builder returns a new ArrayList. Because of the guard above, each builder runs once
        // per fill, so categories never share a list object.
        categoryList.add(new RuleCategory("BR_Match", getCommonRules()));
        categoryList.add(new RuleCategory("Pro_League", getPro_leaguRules()));
        categoryList.add(new RuleCategory("Survival", getSurvivalRules()));
        categoryList.add(new RuleCategory("CS4vs4", getCs4vs4Rules()));
        categoryList.add(new RuleCategory("Clash_Squad", getSquadRules()));
        categoryList.add(new RuleCategory("Lone_Wolf", getLonwolfRules()));
        categoryList.add(new RuleCategory("Headshot", getHeadShotRules()));
        categoryList.add(new RuleCategory("Free", getFreeRules()));
        categoryList.add(new RuleCategory("LossWine", getLossWineRules()));
    }

    /**
     * Builds the 15 rules for BR_Match. Each RuleModel pairs a label with the rule text; the label
     * is a Bengali numeral followed by a dot. Labels are written by hand in sequence, so inserting
     * a rule means renumbering every label after it.
     */
    private static List<RuleModel> getCommonRules() {
        List<RuleModel> rules = new ArrayList<>();
        rules.add(new RuleModel("১.", "গেম আইডি সঠিক দিতে হবে। ম্যাচে জয়েন করার সময় অবশ্যই আপনার গেম আইডি ভালোভাবে মিলিয়ে নেবেন। গেম আইডি ব্যতীত অন্য কিছু লিখে জয়েন করলে ম্যাচ খেলতে দেওয়া হবে না।"));
        rules.add(new RuleModel("২.", "লেভেল কমপক্ষে ৪০ হতে হবে। আপনি যে আইডি দিয়ে খেলবেন, সেই আইডির লেভেল কমপক্ষে ৪০ হতে হবে। এর কম লেভেলের হলে আপনাকে ম্যাচ খেলতে দেওয়া হবে না।"));
        rules.add(new RuleModel("৩.", "নির্ধারিত সময়ে জয়েন করতে হবে। ম্যাচ শুরুর নির্ধারিত সময়ের মধ্যেই আপনাকে ম্যাচে জয়েন করতে হবে। সময় পার হয়ে গেলে জয়েন করতে না পারলে কোনো রিফান্ড দেওয়া হবে না।"));
        rules.add(new RuleModel("৪.", "সমস্যা হলে ভিডিও প্রমাণ দিতে হবে। ম্যাচে জয়েন করার পর যদি দেখেন ৪৮ স্লট পূর্ণ অথবা আপনাকে কিক করা হয়েছে, তাহলে অবশ্যই একটি ভিডিও ধারণ করবেন। ভিডিওতে সময় দেখা যেতে হবে এবং তা ম্যাচের সময়ের সঙ্গে মিলতে হবে। না হলে ভিডিওটি গ্রহণযোগ্য হবে না।"));
        rules.add(new RuleModel("৫.", "রুম শেয়ার নিষিদ্ধ। ম্যাচের রুম আইডি ও পাসওয়ার্ড অন্য কাউকে শেয়ার করলে স্থায়ীভাবে ব্যান করা হবে।"));
        rules.add(new RuleModel("৬.", "নেটওয়ার্ক সমস্যা দায়ী নয়। ম্যাচ শুরু হওয়ার পর কোনো কারণে আপনি ম্যাচে প্রবেশ করতে না পারলে তার জন্য Arena Hub দায়ী থাকবে না।"));
        rules.add(new RuleModel("৭.", "বাইরের প্লেয়ার এনে কিল করা নিষিদ্ধ। আপনি যদি নিজের জয়েন করা ম্যাচে বাইরের প্লেয়ার ঢুকিয়ে নিজেই কিল করেন, তাহলে আপনাকে স্থায়ীভাবে ব্যান করা হবে।"));
        rules.add(new RuleModel("৮.", "Sniper ব্যবহার নিষিদ্ধ। ম্যাচের মধ্যে কোনো ধরনের Sniper বন্দুক ব্যবহার করা যাবে না।"));
        rules.add(new RuleModel("৯.", "Victor ব্যবহার নিষিদ্ধ। ম্যাচের মধ্যে কোনো ধরনের Victor বন্দুক ব্যবহার করা যাবে না।"));
        rules.add(new RuleModel("১০.", "সর্বোচ্চ ৭ কিল কাউন্ট হবে। BR ম্যাচে কোনো প্লেয়ার যদি ৭টির বেশি কিল করে, তাহলে তাকে শুধু ৭ কিলের টাকা দেওয়া হবে।"));
        rules.add(new RuleModel("১১.", "গাড়ি ব্যবহার নিষিদ্ধ (শর্তসাপেক্ষ)। ম্যাচ চলাকালে কোনো ধরনের গাড়ি ব্যবহার করা যাবে না। তবে যদি কোনো প্লেয়ার কঠিন জোনে আটকে যায় এবং পায়ে হেঁটে বের হওয়া সম্ভব না হয়, তাহলে সে অস্থায়ীভাবে গাড়ি ব্যবহার করতে পারবে। তবে জোনে ঢোকার আগেই গাড়ি থেকে নেমে যেতে হবে। অন্যথায় এটি রুল ভঙ্গ হিসেবে গণ্য হবে।"));
        rules.add(new RuleModel("১২.", "রুল ভাঙলে ভিডিও দিতে হবে। ম্যাচ চলাকালে কেউ যদি রুলস ভঙ্গ করে আপনাকে কিল করে, তাহলে ইন-গেম বা রেকর্ড করা ভিডিও সাপোর্টে পাঠাতে হবে। আপনার সমস্যার সমাধান করা হবে।"));
        rules.add(new RuleModel("১৩.", "ম্যাচের মধ্যে কেউ টিম আপ করলে, তাকে Arena Hub থেকে ব্যান করে দেওয়া হবে।"));
        rules.add(new RuleModel("১৪.", "ম্যাচের মধ্যে কেউ যদি হ্যাক বা অস্বাভাবিক কিছু ব্যবহার করে ধরা পড়ে, তাহলে তার অ্যাকাউন্টের সব ব্যালেন্সসহ অ্যাকাউন্টটি ব্যান করা হবে।"));
        rules.add(new RuleModel("১৫.", "একটি ম্যাচ শেষ হওয়ার ১০-২০ মিনিটের মধ্যে আপনার রিওয়ার্ড আপনার অ্যাকাউন্টে অ্যাড হয়ে যাবে।"));

        return rules;
    }

    /**
     * Builds the 15 rules for Pro_League. Some texts contain "\n\n" between paragraphs and "* "
     * bullet lines, and that layout only appears if the view that shows RuleModel text renders
     * newlines.
     */
    private static List<RuleModel> getPro_leaguRules() {
        List<RuleModel> rules = new ArrayList<>();
        rules.add(new RuleModel("১.", "গেম আইডি সঠিক দিতে হবে। ম্যাচে জয়েন করার সময় অবশ্যই আপনার গেম আইডি ভালোভাবে মিলিয়ে নেবেন। গেম আইডি ব্যতীত অন্য কিছু লিখে জয়েন করলে ম্যাচ খেলতে দেওয়া হবে না।"));
        rules.add(new RuleModel("২.", "আপনাদের স্কোয়াডের সব সদস্যের গেম আইডির লেভেল কমপক্ষে ৪০ হতে হবে। ৪০-এর নিচে লেভেল হলে ম্যাচে খেলতে দেওয়া হবে না।"));
        // A single RuleModel carries four paragraphs separated by blank lines, so the whole block
        // shows as one numbered rule rather than four.
        rules.add(new RuleModel("৩.", "Custom Room-এ Join করার ক্ষেত্রে স্কোয়াডের সবাইকে একসাথে গ্রুপে নিয়ে ম্যাচে জয়েন করতে হবে।\n\nআলাদা হয়ে জয়েন করার কারণে যদি আপনার টিমে অন্য টিমের কোনো প্লেয়ার আপনার টিমে ঢুকে যায়, তাহলে এর জন্য Arena Hub বা প্রতিপক্ষ দায়ী থাকবে না। এবং পুরো ম্যাচটি সেই অন্য Squad-এর প্লেয়ার নিয়েই খেলতে হবে।\n\nএবং এই ম্যাচের মধ্যে যদি আপনাদের Squad চ্যাম্পিয়ন হয় বা কোনো পজিশনের মধ্যে থাকে, তাহলে শুধুমাত্র ৩ স্লটের রিওয়ার্ড দেওয়া হবে।\n\nবাইরের Squad-এর প্লেয়ারের জন্য কোনো রিওয়ার্ড প্রদান করা হবে না।"));
        rules.add(new RuleModel("৪.", "সমস্যা হলে ভিডিও প্রমাণ দিতে হবে। ম্যাচে জয়েন করার পর যদি দেখেন ৪৮ স্লট পূর্ণ অথবা আপনাকে কিক করা হয়েছে, তাহলে অবশ্যই একটি ভিডিও ধারণ করবেন। ভিডিওতে সময় দেখা যেতে হবে এবং তা ম্যাচের সময়ের সঙ্গে মিলতে হবে। না হলে ভিডিওটি গ্রহণযোগ্য হবে না।"));
        rules.add(new RuleModel("৫.", "নেটওয়ার্ক সমস্যা দায়ী নয়। ম্যাচ শুরু হওয়ার পর কোনো কারণে আপনি ম্যাচে প্রবেশ করতে না পারলে তার জন্য Arena Hub দায়ী থাকবে না।"));
        rules.add(new RuleModel("৬.", "বাইরের প্লেয়ার এনে কিল করা নিষিদ্ধ। আপনি যদি নিজের জয়েন করা ম্যাচে বাইরের প্লেয়ার ঢুকিয়ে নিজেই কিল করেন, তাহলে আপনাকে স্থায়ীভাবে ব্যান করা হবে।"));
        rules.add(new RuleModel("৭.", "সব ধরনের বন্দুক (Gun) ব্যবহার করা যাবে।"));
        rules.add(new RuleModel("৮.", "সব ধরনের ক্যারেক্টার ব্যবহার করা যাবে, তবে Misha ক্যারেক্টার ব্যবহার করা যাবে না।"));
        rules.add(new RuleModel("৯.", "সব ধরনের গাড়ি ব্যবহার করা যাবে, কিন্তু কাউকে গাড়ি দিয়ে ড্যামেজ দেওয়া যাবে না।"));
        // The full placement table and the per-kill line sit in one string, so they stay under
        // label ten. Splitting them into separate RuleModel entries would shift the numbering of
        // rules eleven to fifteen.
        rules.add(new RuleModel("১০.", "ম্যাচের Prize নির্ধারণ করা হবে পয়েন্ট আকারে\n\n* শীর্ষ ১-১২ পয়েন্ট\n\n* শীর্ষ ২-৯ পয়েন্ট\n\n* শীর্ষ ৩-৮ পয়েন্ট\n\n* শীর্ষ ৪-৭ পয়েন্ট\n\n* শীর্ষ ৫-৬ পয়েন্ট\n\n* শীর্ষ ৬-৫ পয়েন্ট\n\n* শীর্ষ ৭-৪ পয়েন্ট\n\n* শীর্ষ ৮-৩ পয়েন্ট\n\n* শীর্ষ ৯-২ পয়েন্ট\n\n* শীর্ষ ১০-১ পয়েন্ট\n\nপ্রতি কিল ১ পয়েন্ট"));
        rules.add(new RuleModel("১১.", "ম্যাচের মধ্যে আপনি নিজের টিমমেটকে রিভাইভ করতে পারবেন।"));
        rules.add(new RuleModel("১২.", "কোনো প্লেয়ার যদি অস্বাভাবিক কিছু (হ্যাক বা গ্লিচ ইত্যাদি) ব্যবহার করে, তাহলে তার পুরো টিম Disqualify হবে এবং সেই প্লেয়ারকে আমাদের অ্যাপ থেকে স্থায়ীভাবে (Permanent) Ban করা হবে।"));
        rules.add(new RuleModel("১৩.", "ম্যাচের মধ্যে কোনো ধরনের টিমআপ (Team-up) অনুমোদিত নয়। যদি কেউ টিমআপ করে, তাহলে পুরো টিমকে Disqualify করা হবে।"));
        rules.add(new RuleModel("১৪.", "যদি কোনো প্লেয়ার Misha ক্যারেক্টার ব্যবহার করে অথবা গাড়ি দিয়ে অন্য প্লেয়ারকে ড্যামেজ দেয়, তাহলে তাদের স্কোয়াড থেকে ১৫ পয়েন্ট কেটে নেওয়া হবে।\n\nআর যদি কোনো Squad-এর প্লেয়ারকে গাড়ি দিয়ে ধাক্কা দেওয়া হয়, তাহলে সেই Squad-কে 5 পয়েন্ট প্রদান করা হবে।"));
        rules.add(new RuleModel("১৫.", "একটি ম্যাচ শেষ হওয়ার ১০-২০ মিনিটের মধ্যে আপনার রিওয়ার্ড আপনার অ্যাকাউন্টে অ্যাড হয়ে যাবে।"));

        return rules;
    }


    /**
     * Builds the 9 rules for Survival; its labels run only to the ninth numeral.
     */
    private static List<RuleModel> getSurvivalRules() {
        List<RuleModel> rules = new ArrayList<>();
        rules.add(new RuleModel("১.", "গেম আইডি সঠিক দিতে হবে। ম্যাচে জয়েন করার সময় অবশ্যই আপনার গেম আইডি ভালোভাবে মিলিয়ে নেবেন। গেম আইডি ব্যতীত অন্য কিছু লিখে ম্যাচ জয়েন করলে ম্যাচ খেলতে দেওয়া হবে না।"));
        rules.add(new RuleModel("২.", "লেভেল কমপক্ষে ২০ হতে হবে। আপনি যে আইডি দিয়ে খেলবেন, সেই আইডির লেভেল কমপক্ষে ২০ হতে হবে। এর কম হলে আপনাকে ম্যাচ খেলতে দেওয়া হবে না।"));
        rules.add(new RuleModel("৩.", "নির্ধারিত সময়ে জয়েন করতে হবে। ম্যাচ শুরুর নির্ধারিত সময়ের মধ্যেই আপনাকে ম্যাচে জয়েন করতে হবে। সময় পার হয়ে গেলে জয়েন করতে না পারলে তার দায় Arena Hub নেবে না এবং কোনো রিফান্ড দেওয়া হবে না।"));
        rules.add(new RuleModel("৪.", "সমস্যা হলে ভিডিও প্রমাণ দিতে হবে। ম্যাচে জয়েন করার পর যদি দেখেন ৪৮ স্লট পূর্ণ অথবা আপনাকে কিক করা হয়েছে, তাহলে অবশ্যই একটি ভিডিও ধারণ করবেন। ভিডিওতে আপনার ডিভাইসের সময় স্পষ্টভাবে দেখা যেতে হবে এবং তা ম্যাচের সময়ের সঙ্গে মিলতে হবে। না হলে ভিডিওটি গ্রহণযোগ্য হবে না।"));
        rules.add(new RuleModel("৫.", "ম্যাচে প্রবেশ না করলে কর্তৃপক্ষ দায়ী নয়। ম্যাচ শুরু হওয়ার পর কোনো কারণে আপনি ম্যাচে প্রবেশ করতে না পারলে তার জন্য Arena Hub বা প্রতিপক্ষ দায়ী থাকবে না, কারণ এটি সাধারণত আপনার নেটওয়ার্ক সমস্যার কারণে হয়ে থাকে।"));
        rules.add(new RuleModel("৬.", "টিম আপ সম্পূর্ণ নিষিদ্ধ। ম্যাচের মধ্যে কেউ টিম আপ করলে সংশ্লিষ্ট সকল প্লেয়ারকে স্থায়ীভাবে ব্যান করা হবে।"));
        // Several settings (vehicles, weapons, HP, headshot mode, aim assist) share this one rule
        // text. Changing one setting means editing the string, not adding a separate entry.
        rules.add(new RuleModel("৭.", "ম্যাচ সেটিংস। এই ম্যাচে গাড়ি ব্যবহার করা যাবে। সব ধরনের বন্দুক ব্যবহার করা যাবে। 500 HP থাকবে, Headshot Mode ON থাকবে এবং Auto Aim OFF থাকবে।"));
        rules.add(new RuleModel("৮.", "সর্বোচ্চ ৪ কিল কাউন্ট হবে। SURVIVAL MATCH-এ কোনো প্লেয়ার যদি ৪টির বেশি কিল করে, তাহলে তাকে শুধু ৪ কিলের টাকা দেওয়া হবে।"));
        rules.add(new RuleModel("৯.", "রিওয়ার্ড সময়মতো প্রদান করা হবে। একটি ম্যাচ শেষ হওয়ার ১০-২০ মিনিটের মধ্যে আপনার রিওয়ার্ড আপনার অ্যাকাউন্টে অ্যাড হয়ে যাবে।"));

        return rules;
    }

    /**
     * Builds the 8 rules for CS4vs4.
     */
    private static List<RuleModel> getCs4vs4Rules() {
        List<RuleModel> rules = new ArrayList<>();
        rules.add(new RuleModel("১.", "গেম আইডি সঠিক দিতে হবে। ম্যাচে যোগ দেওয়ার সময় অবশ্যই আপনার গেম আইডি সঠিকভাবে মিলিয়ে নিবেন। গেম আইডি ছাড়া বা অন্য কিছু লিখে জয়েন করলে ম্যাচ খেলতে দেওয়া হবে না।"));
        rules.add(new RuleModel("২.", "লেভেল কমপক্ষে ৪০ হতে হবে। আপনি যে আইডি দিয়ে খেলবেন, সেই আইডির লেভেল কমপক্ষে ৪০ হতে হবে। এর কম হলে আপনাকে ম্যাচ খেলতে দেওয়া হবে না।"));
        rules.add(new RuleModel("৩.", "জয়েন না করতে পারলে আংশিক রিফান্ড। আপনি যদি ম্যাচে জয়েন করতে না পারেন, তাহলে আপনার জয়েন ফি থেকে অর্ধেক টাকা রিফান্ড দেওয়া হবে। তবে একবার রুমে জয়েন করার পর বের হয়ে গেলে বা নেট সমস্যা হলে কোনো রিফান্ড দেওয়া হবে না।"));
        rules.add(new RuleModel("৪.", "ম্যাচে প্রবেশ না করলে কর্তৃপক্ষ দায়ী নয়। ম্যাচ শুরু হওয়ার পরে যদি কোনো কারণে আপনি ম্যাচে প্রবেশ করতে না পারেন, তাহলে এর জন্য Arena Hub বা প্রতিপক্ষ টিম দায়ী থাকবে না, কারণ এটি আপনার নেটওয়ার্ক সমস্যার কারণে হতে পারে।"));
        rules.add(new RuleModel("৫.", "প্লেয়ার প্রবেশ না করলে নিয়ম। ম্যাচ শুরু হওয়ার পর যদি কোনো এক পাশের টিমের একজন প্লেয়ার ম্যাচে প্রবেশ করতে না পারে, তাহলে প্রতিপক্ষ টিমের একজন প্লেয়ার ব্যাক দিবে বা জোনে এলিমিনেটেড হবে। তার টিম হারলে সে রিফান্ড পাবে, আর জিতলে উইনিং পাবে। যদি প্রতিপক্ষ টিম থেকে কেউ ব্যাক বা এলিমিনেটেড না হয়, তাহলে তাদের টিম কোনো রিওয়ার্ড বা রিফান্ড পাবে না। এবং যে প্লেয়ার ম্যাচে ঢুকতে পারেনি তাকেও কোনো রিফান্ড দেওয়া হবে না।"));
        rules.add(new RuleModel("৬.", "টিমিং বা ইচ্ছাকৃত হারানো নিষিদ্ধ। ম্যাচ চলাকালীন কেউ যদি টিমিং করে বা ইচ্ছাকৃতভাবে প্রতিপক্ষকে জিতিয়ে দেয়, তাহলে তার এন্ট্রি ফি সহ অতিরিক্ত ৫০ টাকা জরিমানা করা হবে।"));
        rules.add(new RuleModel("৭.", "গ্রেনেড ও বোম নিষিদ্ধ। ম্যাচে কোনো প্রকার ফ্ল্যাশ গ্রেনেড বা বোম জাতীয় আইটেম ব্যবহার করা যাবে না। ভুলবশত ব্যবহার করলেও কোনো রিওয়ার্ড বা রিফান্ড দেওয়া হবে না।"));
        rules.add(new RuleModel("৮.", "টিম সেটআপ অ্যাডমিন দ্বারা নির্ধারিত। CS 4 vs 4 ম্যাচে সকল প্লেয়ারকে অ্যাডমিন টিমে ভাগ করে দেবে।"));

        return rules;
    }

    /**
     * Builds the 8 rules for Clash_Squad.
     */
    private static List<RuleModel> getSquadRules() {
        List<RuleModel> rules = new ArrayList<>();
        rules.add(new RuleModel("১.", "ম্যাচে যোগ দেওয়ার সময় অবশ্যই আপনার গেম আইডি সঠিকভাবে মিলিয়ে নিবেন। গেম আইডি ছাড়া বা অন্য কিছু লিখে জয়েন করলে ম্যাচ খেলতে দেওয়া হবে না।"));
        rules.add(new RuleModel("২.", "আপনি যে আইডি দিয়ে খেলবেন, সেই আইডির লেভেল কমপক্ষে ৪০ হতে হবে। এর কম হলে আপনাকে ম্যাচ খেলতে দেওয়া হবে না।"));
        rules.add(new RuleModel("৩.", "CLASH SQUAD ম্যাচে যদি কেউ জয়েন করতে না পারে, তাহলে তাকে কোনো প্রকার টাকা রিফান্ড দেওয়া হবে না।"));
        rules.add(new RuleModel("৪.", "ম্যাচ শুরু হওয়ার পরে যদি কোনো কারণে আপনি ম্যাচে প্রবেশ করতে না পারেন, তাহলে এর জন্য Arena Hub বা প্রতিপক্ষ টিম দায়ী থাকবে না, কারণ এটি আপনার নেটওয়ার্ক সমস্যার কারণে হতে পারে।"));
        rules.add(new RuleModel("৫.", "ম্যাচ শুরু হওয়ার পর যদি কোনো এক পাশের টিমের একজন প্লেয়ার ম্যাচে প্রবেশ করতে না পারে, তাহলে প্রতিপক্ষ টিমের একজন ব্যাক দিবে বা জুনে এলিমিনেটেড হবে। তার টিম হারলে সে রিফান্ড পাবে, আর জিতলে উইনিং পাবে। যদি প্রতিপক্ষ টিম থেকে কেউ ব্যাক বা এলিমিনেটেড না হয়, তাহলে তাদের টিমকে কোনো প্রকার রিওয়ার্ড বা রিফান্ড দেওয়া হবে না। এবং যে প্লেয়ার ম্যাচে ঢুকতে পারেনি তাকেও কোনো রিফান্ড দেওয়া হবে না।"));
        rules.add(new RuleModel("৬.", "ম্যাচ চলাকালীন কেউ যদি টিমিং করে বা ইচ্ছাকৃতভাবে প্রতিপক্ষকে জিতিয়ে দেয়, তাহলে তার এন্ট্রি ফি সহ অতিরিক্ত ৫০ টাকা জরিমানা করা হবে।"));
        rules.add(new RuleModel("৭.", "ম্যাচে কোনো প্রকার ফ্ল্যাশ গ্রেনেড বা বোম জাতীয় আইটেম ব্যবহার করা যাবে না। ভুলবশত ব্যবহার করলেও কোনো রিওয়ার্ড বা রিফান্ড দেওয়া হবে না।"));
        rules.add(new RuleModel("৮.", "MATCH TITLE অনুযায়ী প্লেয়ার সাজানো হবে।"));

        return rules;
    }

    /**
     * Builds the 7 rules for Lone_Wolf.
     */
    private static List<RuleModel> getLonwolfRules() {
        List<RuleModel> rules = new ArrayList<>();
        rules.add(new RuleModel("১.", "ম্যাচে যোগ দেওয়ার সময় অবশ্যই আপনার গেম আইডি সঠিকভাবে মিলিয়ে নিবেন। গেম আইডি ছাড়া বা অন্য কিছু লিখে জয়েন করলে ম্যাচ খেলতে দেওয়া হবে না।"));
        rules.add(new RuleModel("২.", "আপনি যে আইডি দিয়ে খেলবেন, সেই আইডির লেভেল কমপক্ষে ৪০ হতে হবে। এর কম হলে আপনাকে ম্যাচ খেলতে দেওয়া হবে না।"));
        rules.add(new RuleModel("৩.", "আপনি যদি ম্যাচে জয়েন করতে না পারেন, তাহলে আপনার জয়েন ফি থেকে অর্ধেক টাকা রিফান্ড দেওয়া হবে। তবে আপনি যদি একবার রুমে জয়েন করার পর বের হয়ে যান বা নেট সমস্যা হয়, তাহলে কোনো প্রকার রিফান্ড দেওয়া হবে না।"));
        rules.add(new RuleModel("৪.", "ম্যাচ শুরু হওয়ার পরে যদি কোনো কারণে আপনি ম্যাচে প্রবেশ করতে না পারেন, তাহলে এর জন্য Arena Hub বা প্রতিপক্ষ টিম দায়ী থাকবে না, কারণ এটি আপনার নেটওয়ার্ক সমস্যার কারণে হতে পারে।"));
        rules.add(new RuleModel("৫.", "ম্যাচ শুরু হওয়ার পর যদি কোনো এক পাশের টিমের একজন প্লেয়ার ম্যাচে প্রবেশ করতে না পারে, তাহলে প্রতিপক্ষ টিমের একজন ব্যাক দিবে। তার টিম হারলে সে রিফান্ড পাবে, আর জিতলে উইনিং পাবে। যদি প্রতিপক্ষ টিম থেকে কেউ ব্যাক না দেওয়া হয়, তাহলে তাদের টিমকে কোনো প্রকার রিওয়ার্ড বা রিফান্ড দেওয়া হবে না। এবং যে প্লেয়ার ম্যাচে ঢুকতে পারেনি তাকেও কোনো রিফান্ড দেওয়া হবে না।"));
        rules.add(new RuleModel("৬.", "ম্যাচ চলাকালীন কেউ যদি টিমিং করে বা ইচ্ছাকৃতভাবে প্রতিপক্ষকে জিতিয়ে দেয়, তাহলে তার এন্ট্রি ফি সহ অতিরিক্ত ৫০ টাকা জরিমানা করা হবে।"));
        rules.add(new RuleModel("৭.", "LONE WOLF Match এ Admin প্লেয়ারদের সাজিয়ে দেবে (Team Setup Admin দ্বারা নির্ধারিত হবে)।"));

        return rules;
    }

    /**
     * Builds the 7 rules for Headshot.
     */
    private static List<RuleModel> getHeadShotRules() {
        List<RuleModel> rules = new ArrayList<>();
        rules.add(new RuleModel("১.", "ম্যাচে যোগ দেওয়ার সময় অবশ্যই আপনার গেম আইডি সঠিকভাবে মিলিয়ে নিবেন। গেম আইডি ছাড়া বা অন্য কিছু লিখে জয়েন করলে ম্যাচ খেলতে দেওয়া হবে না।"));
        rules.add(new RuleModel("২.", "আপনি যে আইডি দিয়ে খেলবেন, সেই আইডির লেভেল কমপক্ষে ৪০ হতে হবে। এর কম হলে আপনাকে ম্যাচ খেলতে দেওয়া হবে না।"));
        rules.add(new RuleModel("৩.", "ম্যাচ শুরু হওয়ার পরে যদি কোনো কারণে আপনি ম্যাচে প্রবেশ করতে না পারেন, তাহলে এর জন্য Arena Hub বা প্রতিপক্ষ টিম দায়ী থাকবে না, কারণ এটি আপনার নেটওয়ার্ক সমস্যার কারণে হতে পারে।"));
        rules.add(new RuleModel("৪.", "ম্যাচ শুরু হওয়ার পর যদি কোনো এক পাশের টিমের একজন প্লেয়ার ম্যাচে প্রবেশ করতে না পারে, তাহলে প্রতিপক্ষ টিমের একজন ব্যাক দিবে। তার টিম হারলে সে রিফান্ড পাবে, আর জিতলে উইনিং পাবে। যদি প্রতিপক্ষ টিম থেকে কেউ ব্যাক না দেওয়া হয়, তাহলে তাদের টিমকে কোনো প্রকার রিওয়ার্ড বা রিফান্ড দেওয়া হবে না। এবং যে প্লেয়ার ম্যাচে ঢুকতে পারেনি তাকেও কোনো রিফান্ড দেওয়া হবে না।"));
        rules.add(new RuleModel("৫.", "ম্যাচ চলাকালীন কেউ যদি টিমিং করে বা ইচ্ছাকৃতভাবে প্রতিপক্ষকে জিতিয়ে দেয়, তাহলে তার এন্ট্রি ফি সহ অতিরিক্ত ৫০ টাকা জরিমানা করা হবে।"));
        rules.add(new RuleModel("৬.", "ম্যাচের লাস্টে ZOON PACK করে যদি কোন প্লেয়ার রাউন্ড বের করে এবং সেই প্লেয়ারের টিম যদি ম্যাচ Win করে, তাহলে সে প্লেয়ার বাদে ম্যাচের সবাইকে রিফান্ড করে দেওয়া হবে।"));
        rules.add(new RuleModel("৭.", "MATCH TITLE অনুযায়ী প্লেয়ার সাজানো হবে।"));

        return rules;
    }

    /**
     * Builds the 7 rules for Free. The texts match getHeadShotRules word for word, but the two
     * lists and their RuleModel objects are separate, so editing one category's list leaves the
     * other unchanged.
     */
    private static List<RuleModel> getFreeRules() {
        List<RuleModel> rules = new ArrayList<>();
        rules.add(new RuleModel("১.", "ম্যাচে যোগ দেওয়ার সময় অবশ্যই আপনার গেম আইডি সঠিকভাবে মিলিয়ে নিবেন। গেম আইডি ছাড়া বা অন্য কিছু লিখে জয়েন করলে ম্যাচ খেলতে দেওয়া হবে না।"));
        rules.add(new RuleModel("২.", "আপনি যে আইডি দিয়ে খেলবেন, সেই আইডির লেভেল কমপক্ষে ৪০ হতে হবে। এর কম হলে আপনাকে ম্যাচ খেলতে দেওয়া হবে না।"));
        rules.add(new RuleModel("৩.", "ম্যাচ শুরু হওয়ার পরে যদি কোনো কারণে আপনি ম্যাচে প্রবেশ করতে না পারেন, তাহলে এর জন্য Arena Hub বা প্রতিপক্ষ টিম দায়ী থাকবে না, কারণ এটি আপনার নেটওয়ার্ক সমস্যার কারণে হতে পারে।"));
        rules.add(new RuleModel("৪.", "ম্যাচ শুরু হওয়ার পর যদি কোনো এক পাশের টিমের একজন প্লেয়ার ম্যাচে প্রবেশ করতে না পারে, তাহলে প্রতিপক্ষ টিমের একজন ব্যাক দিবে। তার টিম হারলে সে রিফান্ড পাবে, আর জিতলে উইনিং পাবে। যদি প্রতিপক্ষ টিম থেকে কেউ ব্যাক না দেওয়া হয়, তাহলে তাদের টিমকে কোনো প্রকার রিওয়ার্ড বা রিফান্ড দেওয়া হবে না। এবং যে প্লেয়ার ম্যাচে ঢুকতে পারেনি তাকেও কোনো রিফান্ড দেওয়া হবে না।"));
        rules.add(new RuleModel("৫.", "ম্যাচ চলাকালীন কেউ যদি টিমিং করে বা ইচ্ছাকৃতভাবে প্রতিপক্ষকে জিতিয়ে দেয়, তাহলে তার এন্ট্রি ফি সহ অতিরিক্ত ৫০ টাকা জরিমানা করা হবে।"));
        rules.add(new RuleModel("৬.", "ম্যাচের লাস্টে ZOON PACK করে যদি কোন প্লেয়ার রাউন্ড বের করে এবং সেই প্লেয়ারের টিম যদি ম্যাচ Win করে, তাহলে সে প্লেয়ার বাদে ম্যাচের সবাইকে রিফান্ড করে দেওয়া হবে।"));
        rules.add(new RuleModel("৭.", "MATCH TITLE অনুযায়ী প্লেয়ার সাজানো হবে।"));

        return rules;
    }

    /**
     * Builds the 7 rules for LossWine.
     */
    private static List<RuleModel> getLossWineRules() {
        List<RuleModel> rules = new ArrayList<>();

        rules.add(new RuleModel("১.", "ম্যাচে যোগ দেওয়ার সময় অবশ্যই আপনার গেম আইডি সঠিকভাবে মিলিয়ে নিবেন। গেম আইডি ছাড়া বা অন্য কিছু লিখে জয়েন করলে ম্যাচ খেলতে দেওয়া হবে না।"));
        rules.add(new RuleModel("২.", "আপনি যে আইডি দিয়ে খেলবেন, সেই আইডির লেভেল কমপক্ষে ৪০ হতে হবে। এর কম হলে আপনাকে ম্যাচ খেলতে দেওয়া হবে না।"));
        rules.add(new RuleModel("৩.", "আপনি যদি ম্যাচে জয়েন করতে না পারেন, তাহলে আপনার জয়েন ফি থেকে অর্ধেক টাকা রিফান্ড দেওয়া হবে। তবে আপনি যদি একবার রুমে জয়েন করার পর বের হয়ে যান বা নেট সমস্যা হয়, তাহলে কোনো প্রকার রিফান্ড দেওয়া হবে না।"));
        rules.add(new RuleModel("৪.", "ম্যাচ শুরু হওয়ার পরে যদি কোনো কারণে আপনি ম্যাচে প্রবেশ করতে না পারেন, তাহলে এর জন্য Match Hall বা প্রতিপক্ষ টিম দায়ী থাকবে না, কারণ এটি আপনার নেটওয়ার্ক সমস্যার কারণে হতে পারে।"));
        rules.add(new RuleModel("৫.", "ম্যাচ চলাকালীন কেউ যদি টিমিং করে বা ইচ্ছাকৃতভাবে প্রতিপক্ষকে জিতিয়ে দেয়, তাহলে তার এন্ট্রি ফি সহ অতিরিক্ত ৫০ টাকা জরিমানা করা হবে।"));
        rules.add(new RuleModel("৬.", "ম্যাচ চলাকালীন সকল প্লেয়ারকে শেষ পর্যন্ত গেমে থাকতে হবে। ইচ্ছাকৃতভাবে ম্যাচ ছেড়ে দেওয়া বা ব্যাক দেওয়া হলে সেটি অবৈধ আচরণ হিসেবে গণ্য করা হবে এবং ম্যাচ থেকে ব্যাক করলে কোনো ধরনের প্রাইজ মানি বা রিফান্ড দেওয়া হবে না।"));
        rules.add(new RuleModel("৭.", "এই মোডে যে প্লেয়ার ম্যাচে হারবে, সেই প্লেয়ারই রিওয়ার্ড পাবে। যে প্লেয়ার জিতবে, সে কোনো রিওয়ার্ড পাবে না।"));

        return rules;
    }


    /**
     * Requests video details for videoType and opens the returned link. Nothing is returned: the
     * work happens in a Volley callback after the reply arrives, so the caller gets control back
     * before any activity starts.
     */
    public static void getVideo(Context context, String videoType) {
        // videoType is appended as it is, with no URL encoding, so it must already be valid at
        // this position in a URL. A null videoType turns into the literal text "null" through
        // string concatenation.
        String url = ApiEndpoints.VIDEO + videoType;
        // A null request body makes this a plain GET with no JSON payload. The reply must parse as
        // a JSON object; otherwise Volley sends a parse error to the error listener below instead
        // of the success listener.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    try {
                        // getJSONObject and getString throw if "data" or "url" is missing. The
                        // catch below then shows the error in a Toast.
                        JSONObject data = response.getJSONObject("data");
                        String videoUrl = data.getString("url");

                        // ACTION_VIEW lets Android pick an app that handles the URI, such as a
                        // browser for an http link. If no app can handle it, startActivity throws
                        // ActivityNotFoundException, which the catch below turns into a Toast.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(videoUrl));
                        context.startActivity(intent);

                    }
                    catch (Exception e) {
                        // Failures are printed to the log and shown to the user.
                        e.printStackTrace();
                        // The Toast shows the exception's class name and message. For example, a
                        // reply without "data" shows org.json.JSONException with a "No value for
                        // data" message.
                        Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    // This is reached when the request itself fails, for example on no connection,
                    // a timeout, an HTTP error status or a body that is not a JSON object. The
                    // user sees the VolleyError's toString, and no activity is started.
                    Toast.makeText(context, error.toString(), Toast.LENGTH_SHORT).show();
                });
        // Posted to the app's one request queue, which getMarq shares.
        AppController.getInstance().addToRequestQueue(request);
    }
    /**
     * Fetches announcement text for the given tab and shows it in marqueeView. Volley calls back on
     * the main thread, so marqueeView can be updated directly inside the callbacks.
     */
    public static void getMarq(Context context, String tab, TextView marqueeView) {
        // Uses the same VIDEO prefix as getVideo, with tab appended unencoded, so the announcement
        // reply comes from that endpoint too.
        String url = ApiEndpoints.VIDEO + tab;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    try {
                        // Because optBoolean defaults to false, a reply with no "success" field is
                        // treated as a failure. For example, {"message":"Closed"} puts "Closed" in
                        // marqueeView and never looks at "data".
                        boolean success = response.optBoolean("success", false);
                        if (!success) {
                            // The default "Server returned false" appears only when the reply has
                            // no "message" field. The return that follows skips the data branch
                            // entirely.
                            String message = response.optString("message", "Server returned false");
                            marqueeView.setText(message);
                            return;
                        }

                        // optJSONObject returns null instead of throwing when "data" is absent or
                        // is not an object, so those replies end in "Data not found" rather than
                        // in the catch block.
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            // optString with a non-null fallback never returns null, so the null
                            // test below always passes and only an empty string fails the check. A
                            // missing "marquee" key therefore shows "No announcement", while
                            // "marquee":"" shows "No announcement available".
                            String marquee = data.optString("marquee", "No announcement");
                            if (marquee != null && !marquee.isEmpty()) {
                                marqueeView.setText(marquee);
                                // Toggling selection restarts the marquee scroll
                                marqueeView.setSelected(false);
                                marqueeView.setSelected(true);
                            } else {
                                // Reached only when the server sent "marquee" as an empty string,
                                // because a missing key has already produced the fallback text
                                // above.
                                marqueeView.setText("No announcement available");
                            }
                        } else {
                            // Covers {"success":true} with no "data" object, or with "data"
                            // holding something other than an object.
                            marqueeView.setText("Data not found");
                        }
                    } catch (Exception e) {
                        // Both the stack trace and the MARQUEE_ERROR entry go to logcat. Unlike
                        // getVideo's catch, no Toast is shown here.
                        e.printStackTrace();
                        Log.e("MARQUEE_ERROR", e.toString());
                        // Any exception raised while reading the response or updating the view
                        // ends with this fixed text replacing whatever marqueeView showed before.
                        marqueeView.setText("Something went wrong");
                    }
                },
                error -> {
                    // On network or HTTP failure marqueeView keeps its previous text; only a Toast
                    // reports the error.
                    Toast.makeText(context, error.toString(), Toast.LENGTH_SHORT).show();
                }
        );
        // The request is only queued here, so nothing in this method changes marqueeView directly.
        // Every update above runs later, when the reply or error arrives, and until then the view
        // keeps its current text.
        AppController.getInstance().addToRequestQueue(request);
    }


}
