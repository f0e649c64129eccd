/*
 * Runs the admin screen that lists matches or match players, depending on the tab argument, and
 * drives the dialogs that create matches, edit rooms, change status and submit results.
 * onCreateView wires the host activity's add-match button to a full-screen creation dialog, then
 * picks the list content through loadData, while observers copy AdminView LiveData into lists the
 * table adapter already holds. Row actions from GenericAdapter open edit, status or result dialogs
 * that post updates through BaseModel and ResultItem helpers. Successful room edits and result
 * uploads then trigger notification POSTs through the shared Volley queue from AppController.
 */
package com.beltetra.tunament;

import com.beltetra.tunament.server.ApiEndpoints;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.beltetra.tunament.admin.AdminView;
import com.beltetra.tunament.admin.BaseModel;
import com.beltetra.tunament.admin.MatchPlayer;
import com.beltetra.tunament.admin.PrizeConfig;
import com.beltetra.tunament.admin.PrizeItem;
import com.beltetra.tunament.admin.ResultItem;
import com.beltetra.tunament.admin.TableConfig;
import com.beltetra.tunament.admin.TeamItem;
import com.beltetra.tunament.admin.UserViewModel;
import com.beltetra.tunament.admin.admin_adapter.GenericAdapter;
import com.beltetra.tunament.admin.admin_adapter.MatchPlayerAdapter;
import com.beltetra.tunament.admin.admin_adapter.PrizeAdapter;
import com.beltetra.tunament.admin.admin_adapter.ResultAdapter;
import com.beltetra.tunament.server.AppController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Created through newInstance so the tab survives recreation; onCreate must read it before
 * onCreateView calls loadData.
 */
public class Admin_Fragment extends Fragment {

	/**
	 * Selects the content in loadData: "Match" shows the match table and "Match_players" the
	 * player list, and null or any other value leaves the list without an adapter.
	 */
	private String tab;
	/**
	 * The fragment's main list, which holds either the GenericAdapter match table or the
	 * MatchPlayerAdapter.
	 */
	private RecyclerView recyclerView;
	UserViewModel userViewModel;
	/**
	 * Fragment-scoped view model whose match, match-list and player LiveData feed the three lists
	 * below; fetchUsers is called on it after a match is created.
	 */
	AdminView viewModel;

	/**
	 * Filled by the matches observer but not handed to any adapter in this class.
	 */
	private List<BaseModel> baseModelMatches = new ArrayList<>();
	/**
	 * Handed by reference to GenericAdapter for the "match_list" table, so it must be mutated in
	 * place and never reassigned, or the adapter would keep showing the old list.
	 */
	private List<BaseModel> baseModelMatchList = new ArrayList<>();
	private List<BaseModel> baseModelMatchPlayers = new ArrayList<>();

	/**
	 * Set each time the submit dialog opens; generateList and the submit flow read it, so it only
	 * refers to the most recently opened result dialog.
	 */
	ResultAdapter resultAdapter;
	/**
	 * Assigned only in the submit case, where it holds the Solo/Duo/Squad choices; generateList
	 * reads its selection, so it must be set before generateList runs.
	 */
	Spinner matchType;
	private static final String ARG_TAB = "tab";

	/**
	 * The tab string travels in the arguments Bundle rather than a constructor, so the framework
	 * can rebuild the fragment with the same tab.
	 */
	public static Admin_Fragment newInstance(String tab) {
		Admin_Fragment fragment = new Admin_Fragment();
		Bundle args = new Bundle();
		args.putString(ARG_TAB, tab);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With no arguments tab stays null and loadData returns without setting an adapter.
		if (getArguments() != null) {
			tab = getArguments().getString(ARG_TAB);
		}}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_admin_, container, false);
		//btn for add match
		if (getActivity() instanceof AdminActivity) {

			AdminActivity activity = (AdminActivity) getActivity();
			activity.setAddMatchText("Add Match");
			// Hidden first so only the "Match" tab, through loadData, shows the button again.
			activity.hideAddMatch();   // Default hide
			// Each tap builds a new dialog with fresh views, a fresh prize list and fresh
			// listeners, so nothing carries over between dialogs.
			activity.setAddMatchClick(v -> {


				Dialog dialog = showDialog(getActivity(), R.layout.add_match_admin);

				EditText title = dialog.findViewById(R.id.title);
				EditText totalWinners = dialog.findViewById(R.id.win_lenth);
				EditText entryFee = dialog.findViewById(R.id.entryFee);
				EditText perKill = dialog.findViewById(R.id.perKill);
				EditText prizePool = dialog.findViewById(R.id.prizePool);
				EditText totalSlots = dialog.findViewById(R.id.totalSlots);
				EditText matchDate = dialog.findViewById(R.id.matchDate);
				EditText matchTime = dialog.findViewById(R.id.matchTime);
				EditText roomId = dialog.findViewById(R.id.roomId);
				EditText roomPassword = dialog.findViewById(R.id.roomPassword);
				Spinner matchType = dialog.findViewById(R.id.matchType);

				Spinner matchMode = dialog.findViewById(R.id.matchMode);

				Spinner mapName = dialog.findViewById(R.id.mapName);

				RecyclerView prizeRecyclerView = dialog.findViewById(R.id.prizeRecyclerView);

				Button addPositionButton = dialog.findViewById(R.id.addPositionBtn);

				Button btnAddMatch = dialog.findViewById(R.id.addMatchBtn);

				// Backing list for the prize rows; PrizeAdapter holds this same instance, so
				// updatePrizeLists clears and refills it in place and then notifies the adapter.
				List<PrizeItem> prizeList = new ArrayList<>();
				PrizeAdapter prizeAdapter = new PrizeAdapter(prizeList);

				prizeRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
				prizeRecyclerView.setAdapter(prizeAdapter);

				Log.d("PRIZE_DEBUG", "RecyclerView and Adapter set successfully");

				addPositionButton.setOnClickListener(view1 -> {
					// Numbers the row from the current size, e.g. three existing rows give
					// "Position 4" with a prize of 0.
					int newPosition = prizeList.size() + 1;

					PrizeItem newItem = new PrizeItem(
							"Position " + newPosition,
							0
					);

					prizeList.add(newItem);

					// Rows added here are dropped the next time updatePrizeLists runs, since that
					// method starts by clearing the list.
					prizeAdapter.notifyItemInserted(prizeList.size() - 1);

					Log.d("PRIZE_DEBUG", "New position added: " + newItem.getPositionName() + ", total items: " + prizeList.size());
				});

				String[] matchTypes = new String [] {
						"BR_Match",
						"CS4vs4",
						"Clash_Squad",
						"Survival",
						"Lone_Wolf",
						"Pro_League",
						"Headshot",
						"Free",
						"LossWine"
				};
				String[] matchModes = new String [] {
						"Solo",
						"Duo",
						"Squad"
				};

				String[] mapNames = new String [] {
						"Bermuda",
						"Purgatory",
						"Kalahari",
						"Alpine"
				};

				ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(
						getActivity(),
						R.layout.spinner_item,
						matchTypes
				);
				ArrayAdapter<String> modeAdapter = new ArrayAdapter<>(
						getActivity(),
						R.layout.spinner_item,
						matchModes
				);
				ArrayAdapter<String> mapNameAdapter= new ArrayAdapter<>(
						getActivity(),
						R.layout.spinner_item,
						mapNames
				);

				typeAdapter.setDropDownViewResource(
						R.layout.spinner_dropdown_item
				);
				modeAdapter.setDropDownViewResource(
						R.layout.spinner_dropdown_item
				);
				mapNameAdapter.setDropDownViewResource(
						R.layout.spinner_dropdown_item
				);

				// typeAdapter feeds the matchMode spinner and modeAdapter the matchType spinner,
				// so matchMode shows match types such as BR_Match and matchType shows Solo, Duo or
				// Squad.
				matchMode.setAdapter(typeAdapter);
				matchType.setAdapter(modeAdapter);
				mapName.setAdapter(mapNameAdapter);

				// Derives the prize pool as entry fee times slots and writes it into prizePool,
				// which in turn fires the prizePool watcher; with either field empty it returns
				// and leaves the pool unchanged.
				Runnable updatePrize = () -> {
					String fee = entryFee.getText().toString();
					String slots = totalSlots.getText().toString();

					// Validation check
					if (fee.isEmpty() || slots.isEmpty()) {
						return;
					}

					int entry = Integer.parseInt(fee);
					int totalPlayers = Integer.parseInt(slots);

					// For example, a fee of 20 with 48 slots gives a pool of 960.
					int pool = entry * totalPlayers;
					prizePool.setText(String.valueOf(pool));
				};

				// Shared selection handler: sets the slot count for the chosen match type,
				// refreshes the pool, then rebuilds the prize rows from the new values.
				AdapterView.OnItemSelectedListener listener =
						new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
								String selectedType = parent.getItemAtPosition(pos).toString();

								// Update slots and prize
								updateSlots(totalSlots, selectedType, updatePrize);

								// Update prize distribution
								updatePrizeLists(prizeList, totalSlots, prizePool, entryFee, perKill);
								// updatePrizeLists replaces the whole list, so a full refresh is
								// needed rather than item-level notifications.
								prizeAdapter.notifyDataSetChanged();
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {}
						};

				// Only the spinner holding match types drives slots and prizes; the other two
				// spinners are read only when the match is submitted.
				matchMode.setOnItemSelectedListener(listener);

				// Fires whenever the pool changes, including when updatePrize writes a computed
				// value, so the prize rows follow both typed and derived pools.
				prizePool.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						// Do nothing
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// Do nothing
					}

					@Override
					public void afterTextChanged(Editable s) {
						// Update prize lists when prize pool changes
						updatePrizeLists(prizeList, totalSlots, prizePool, entryFee, perKill);
						prizeAdapter.notifyDataSetChanged();
					}
				});

				// The first of two watchers on the fee; watchers run in the order they were added,
				// so this rebuild uses the pool from before the fee change.
				entryFee.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						// Do nothing
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// Do nothing
					}

					@Override
					public void afterTextChanged(Editable s) {
						// Update prize lists when entry fee changes
						updatePrizeLists(prizeList, totalSlots, prizePool, entryFee, perKill);
						prizeAdapter.notifyDataSetChanged();
					}
				});

				// Runs second and recomputes the pool, whose setText fires the prizePool watcher,
				// which rebuilds the rows again with the new fee and pool.
				entryFee.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {}

					@Override
					public void afterTextChanged(Editable s) {
						updatePrize.run();
					}
				});
				// Fills matchDate in zero-padded year-month-day form, opening on today's date; the
				// text is later joined with the time to form match_time.
				matchDate.setOnClickListener(v1 -> {
					Calendar calendar = Calendar.getInstance();

					DatePickerDialog datePickerDialog =
							new DatePickerDialog(
									getActivity(),
									(datePicker1, year, month, day) -> {

										// Month is 0-based, hence +1
										String formattedDate =
												String.format("%04d-%02d-%02d", year, (month + 1), day);

										matchDate.setText(formattedDate);
									},
									calendar.get(Calendar.YEAR),
									calendar.get(Calendar.MONTH),
									calendar.get(Calendar.DAY_OF_MONTH)
							);

					datePickerDialog.show();
				});
				// Produces 24-hour text with seconds fixed at zero, e.g. 9:05 in the evening
				// becomes "21:05:00".
				matchTime.setOnClickListener(v2 -> {
					Calendar calendar = Calendar.getInstance();

					TimePickerDialog timePickerDialog =
							new TimePickerDialog(
									getActivity(),
									(timePicker, hourOfDay, minute) -> {

										// Format time in HH:mm:ss format
										String formattedTime =
												String.format("%02d:%02d:00", hourOfDay, minute);

										matchTime.setText(formattedTime);
									},
									calendar.get(Calendar.HOUR_OF_DAY),
									calendar.get(Calendar.MINUTE),
									true // true = 24 hour format
							);

					timePickerDialog.show();
				});

				// Collects the form, checks required fields, builds the match JSON and posts it; a
				// JSONException from building the body is caught below and shown as a toast.
				btnAddMatch.setOnClickListener(v5 -> {

					try {

						String titleInput = title.getText().toString().trim();
						String totalWinnersInput = totalWinners.getText().toString().trim();
						String entryFeeInput = entryFee.getText().toString().trim();
						String perKillInput = perKill.getText().toString().trim();
						String prizePoolInput = prizePool.getText().toString().trim();
						String totalSlotsInput = totalSlots.getText().toString().trim();

						// match_type is filled from the matchType spinner's lowercased selection,
						// and mode below from the matchMode spinner's selection.
						String typeInput = matchType.getSelectedItem()
								.toString()
								.toLowerCase();

						String gameMode = matchMode.getSelectedItem().toString();
						String mapNameInput = mapName.getSelectedItem().toString();

						String dateInput = matchDate.getText().toString().trim();
						String timeInput = matchTime.getText().toString().trim();

						// Joined with one space into "date time", matching the formats written by
						// the two pickers.
						String matchStart = dateInput + " " + timeInput;

						String roomIdInput = roomId.getText().toString().trim();
						String roomPasswordInput = roomPassword.getText().toString().trim();

						// Validation
						if (titleInput.isEmpty() ||
								totalWinnersInput.isEmpty() ||
								dateInput.isEmpty() ||
								timeInput.isEmpty()) {
							// Only title, winner count, date and time are required; fee, slots,
							// room id and password may be sent empty.
							Toast.makeText(getActivity(),
									"Fill all required fields",
									Toast.LENGTH_SHORT).show();
							return;
						}

						// Rows keyed by position name, so two rows with the same name collapse
						// into one, with the later row's amount kept.
						Map<String, Integer> prizeMap = new HashMap<>();

						for (PrizeItem item : prizeList) {
							prizeMap.put(item.getPositionName(), item.getPrizeAmount());
						}

// Convert Map to JSON String
						String positionPrizeJson = new JSONObject(prizeMap).toString();

// Debug log
						Log.d("PRIZE_", "set" + positionPrizeJson);

						// Build JSON
						JSONObject match = new JSONObject();

						match.put("title", titleInput);
						match.put("total_winners", totalWinnersInput);
						// The prize map is stored as a JSON string inside the body, not as a
						// nested object, so the server receives it as text.
						match.put("position_prize",positionPrizeJson);
						// Game name is fixed for every match created here.
						match.put("game", "Free Fire");
						match.put("match_type", typeInput);
						match.put("mode", gameMode);
						match.put("entry_fee", entryFeeInput);
						// Empty per-kill and prize-pool fields are sent as "0" rather than empty
						// strings.
						match.put("per_kill", perKillInput.isEmpty() ? "0" : perKillInput);
						match.put("prize_pool", prizePoolInput.isEmpty() ? "0" : prizePoolInput);
						match.put("total_slots", totalSlotsInput);
						match.put("map_name", mapNameInput);
						match.put("match_time", matchStart);
						match.put("room_id", roomIdInput);
						match.put("room_password", roomPasswordInput);

						// POSTs the JSON body and expects a JSON object with a "status" field; a
						// response without it throws JSONException, handled in the catch below.
						JsonObjectRequest request =
								new JsonObjectRequest(
										Request.Method.POST,
										ApiEndpoints.API_URL_CREATE_MATCH,
										match,
										response -> {

											try {
												Log.d("API_RESPONSE", response.toString());

												String status = response.getString("status");

												if (status.equals("success")) {

													// On "success" the view model refetches so the
													// observers refresh the match table; any other
													// status shows the server's message, or a default
													// text.
													viewModel.fetchUsers();

													Toast.makeText(getActivity(),
															"Match Created",
															Toast.LENGTH_SHORT).show();

												} else {
													Toast.makeText(getActivity(),
															response.optString("message", "Failed to create match"),
															Toast.LENGTH_SHORT).show();
												}

											} catch (JSONException e) {
												Log.e("API_JSON_ERROR", e.getMessage());
												e.printStackTrace();
												Toast.makeText(getActivity(),
														"JSON parse error",
														Toast.LENGTH_SHORT).show();
											}
										},
										error -> {
											Log.e("API_ERROR", error.toString());
											Toast.makeText(getActivity(),
													"Network / Server error",
													Toast.LENGTH_SHORT).show();
										}
								) {

									// Headers are rebuilt on each call, and Content-Type is set
									// alongside the API key header.
									@Override
									public Map<String, String> getHeaders() throws AuthFailureError {
										Map<String, String> headers = new HashMap<>();
										headers.put("API_KEY", "YOUR_API_KEY");
										headers.put("Content-Type", "application/json");
										return headers;
									}
								};

						// Queued on the application-wide queue, so the response callbacks may run
						// after the dialog has closed.
						AppController.getInstance().getRequestQueue().add(request);

						// The dialog closes as soon as the request is queued, before any reply, so
						// a failed request leaves the entered values lost.
						dialog.dismiss();

					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(getActivity(), "JSON error", Toast.LENGTH_SHORT).show();
					}
				});

			});
		}

		// Initialize RecyclerView
		recyclerView = view.findViewById(R.id.recyclerView);
		// Set before any adapter is assigned so the list can lay out once loadData or an observer
		// provides content.
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

		// Scoped to this fragment, so each Admin_Fragment instance gets its own view models.
		userViewModel = new ViewModelProvider(this).get(UserViewModel.class);
		viewModel = new ViewModelProvider(this).get(AdminView.class);

		// Observers are registered before loadData so the first LiveData values land in lists the
		// adapter is already bound to.
		setupObservers();
		loadData(tab);

		Log.d("FRAG", "TAB RECEIVED: " + tab);

		return view;
	}

	/**
	 * Observes with the view lifecycle owner, so callbacks stop when the view is destroyed and are
	 * registered again on each onCreateView.
	 */
	private void setupObservers() {
		viewModel.getMatchListLiveData().observe(getViewLifecycleOwner(), matches -> {
			if (matches != null) {
				// Cleared and refilled rather than replaced because GenericAdapter holds this
				// exact list.
				baseModelMatchList.clear();
				baseModelMatchList.addAll(matches);
				Log.d("OBS", "MatchList size: " + matches.size());
				// Only notifies if an adapter is bound; on the player tab this notifies
				// MatchPlayerAdapter, whose data is not this list.
				if (recyclerView.getAdapter() != null) {
					recyclerView.getAdapter().notifyDataSetChanged();
				}
			}
		});

		// Kept in step with the view model without triggering any UI refresh.
		viewModel.getMatchesLiveData().observe(getViewLifecycleOwner(), matches -> {
			if (matches != null) {
				baseModelMatches.clear();
				baseModelMatches.addAll(matches);
			}
		});

		viewModel.getMatchPlayersLiveData().observe(getViewLifecycleOwner(), players -> {
			if (players != null) {
				baseModelMatchPlayers.clear();
				baseModelMatchPlayers.addAll(players);
			}
		});
	}

	/**
	 * Chooses the screen content from tab; both branches cast the host to AdminActivity, so they
	 * assume the fragment sits in that activity.
	 */
	private void loadData(String tab){
		Log.d("FRAG", "Loading data for: " + tab);
		if (tab == null) return;
		if("Match".equals(tab)){
			((AdminActivity) getActivity()).showAddMatch();
			// Binds the match table to baseModelMatchList, which starts empty and is filled later
			// by the match-list observer.
			setTableAdapter("match_list", baseModelMatchList, R.layout.match_list_admin);
		}
		else if("Match_players".equals(tab)){
			((AdminActivity) getActivity()).hideAddMatch();

			// The adapter is set on an empty list first so the list shows at once, then updateData
			// swaps in the loaded players.
			ArrayList<MatchPlayer> list = new ArrayList<>();
			MatchPlayerAdapter adapter = new MatchPlayerAdapter(getContext(), list);
			recyclerView.setAdapter(adapter);

			// Passes an empty string as the third argument; errors are only logged, so the list
			// stays empty on failure.
			MatchPlayer.loadMatchPlayers(
					getContext(),
					ApiEndpoints.GET_PLAYERS_ADMIN,
					"",
					new MatchPlayer.OnDataLoaded() {
						@Override
						public void onSuccess(ArrayList<MatchPlayer> data) {
							adapter.updateData(data);
						}

						@Override
						public void onError(String error) {
							Log.e("MATCH_PLAYER", error);
						}
					}
			);
		}

	}

	/**
	 * Builds a GenericAdapter that maps row fields to views using TableConfig entries for the
	 * table, and handles its row actions; both lookups assume the table has an entry in
	 * TableConfig.
	 */
	private void setTableAdapter(String table, List<BaseModel> list, int layout) {

		// Convert Set to String[] keys
		String[] keys = TableConfig.tableKeys.get(table).toArray(new String[0]);
		int[] textViews = TableConfig.tableTextViews.get(table);

		GenericAdapter adapter = new GenericAdapter(
				getActivity(),
				list,
				layout,
				keys,
				textViews,

				(action, model, pos) -> {
					// Actions are matched by string; any action other than these four does
					// nothing.
					switch (action) {

						case "delete":
							// Sends the delete with no listener, then removes the row locally
							// right away without waiting for the server's result.
							BaseModel.adminAction(
									getActivity(),
									ApiEndpoints.ADMIN_ACTION,
									table,
									"delete",
									model.getId()+"",
									null
							);
							// pos comes from the adapter callback and must still index this list;
							// removing shifts every later row up by one.
							list.remove(pos);
							recyclerView.getAdapter().notifyItemRemoved(pos);
							Toast.makeText(getActivity(), "Deleted", Toast.LENGTH_SHORT).show();
							break;

						case "edit":
							// Only room id and password can be edited here, pre-filled from the
							// row's current fields.
							Dialog dialog = showDialog(getActivity(), R.layout.eidit_layout);

							EditText roomId = dialog.findViewById(R.id.roomId);
							EditText roomPassword = dialog.findViewById(R.id.roomPassword);
							TextView btnSave = dialog.findViewById(R.id.btn_save);

							roomId.setText(model.getField("room_id"));
							roomPassword.setText(model.getField("room_password"));

							btnSave.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									String roomIdInput = roomId.getText().toString().trim();
									String password = roomPassword.getText().toString().trim();

									// Both fields are required; the dialog stays open until they
									// are filled.
									if (roomIdInput.isEmpty() || password.isEmpty()) {
										Toast.makeText(getActivity(), "Fill all fields", Toast.LENGTH_SHORT).show();
										return;
									}

									Map<String, String> data = new HashMap<>();
									data.put("room_id", roomIdInput);
									data.put("room_password", password);

									// The update always targets the "match_list" table by the
									// row's "id" field, whatever table this adapter was built for.
									BaseModel.adminActionWithParams(getActivity(), ApiEndpoints.ADMIN_ACTION, "match_list", "update", model.getField("id"), data,
											new BaseModel.ActionListener() {
												// A match notification is sent only after the server
												// confirms the update, and the dialog closes only on
												// success, so the fields stay editable after an
												// error.
												@Override
												public void onSuccess(String message) {
													// Notification call
													sendMatchNotification(model.getField("id"));

													Toast.makeText(getActivity(), "Update Succese", Toast.LENGTH_SHORT).show();
													dialog.dismiss();
												}

												@Override
												public void onError(String message) {
													Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
												}
											});
								}
							});

							break;

						case "status":

							// The status choices offered; the index tapped selects the value sent.
							String[] statusList = new String[]{"upcoming", "live", "completed", "cancelled"};

							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							builder.setTitle("Select Status");

							builder.setItems(statusList, (dialogInterface, which) -> {

								String selectedValue = statusList[which];

								Map<String, String> data = new HashMap<>();
								data.put("status", selectedValue);

								// Only the server record changes; the row shown in the list is not
								// updated here.
								BaseModel.adminActionWithParams(getActivity(),ApiEndpoints.ADMIN_ACTION, "match_list", "update", model.getField("id"), data,
										new BaseModel.ActionListener() {
											@Override
											public void onSuccess(String message) {
												Toast.makeText(getActivity(), "Status Updated",
														Toast.LENGTH_SHORT).show();
											}

											@Override
											public void onError(String message) {
												Toast.makeText(getActivity(), message,
														Toast.LENGTH_SHORT).show();
											}
										});
							});

							builder.show();
							break;
						case "submit":

							// Opens the result dialog for this match; its views are captured by
							// the listeners below, which build result rows and upload them.
							Dialog resultDialog = showDialog(getActivity(), R.layout.add_result_admin);

							EditText matchIdField = resultDialog.findViewById(R.id.title);
							EditText totalSlots = resultDialog.findViewById(R.id.totalSlots);
							 // Assigns the field, not a local, so generateList reads this dialog's
							 // mode spinner.
							 matchType = resultDialog.findViewById(R.id.matchType);
							Spinner matchMode = resultDialog.findViewById(R.id.matchMode);

							RecyclerView resultRecyclerView = resultDialog.findViewById(R.id.prizeRecyclerView);

							Button addPositionButton = resultDialog.findViewById(R.id.addPositionBtn);

							Button btnSubmitResult = resultDialog.findViewById(R.id.addMatchBtn);

							resultRecyclerView.setLayoutManager(
									new LinearLayoutManager(getActivity())
							);

							// Inside this lambda "this" is the fragment, so this.resultList is the
							// fragment's ResultItem list and not the List<BaseModel> parameter
							// named list.
							resultAdapter = new ResultAdapter(this.resultList);
							resultRecyclerView.setAdapter(resultAdapter);

							String[] matchTypes = new String [] {
									"BR_Match",
									"CS4vs4",
									"Clash_Squad",
									"Survival",
									"Lone_Wolf",
									"Pro_League",
									"Headshot",
									"Free",
									"LossWine"
							};
							String[] matchModes = new String [] {
									"Solo",
									"Duo",
									"Squad"
							};
							ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(
									getActivity(),
									R.layout.spinner_item,
									matchTypes
							);
							ArrayAdapter<String> modeAdapter = new ArrayAdapter<>(
									getActivity(),
									R.layout.spinner_item,
									matchModes
							);
							typeAdapter.setDropDownViewResource(
									R.layout.spinner_dropdown_item
							);
							modeAdapter.setDropDownViewResource(
									R.layout.spinner_dropdown_item
							);
				// As in the add dialog, matchMode lists match types and matchType lists Solo, Duo
				// and Squad.
				matchMode.setAdapter(typeAdapter);
				matchType.setAdapter(modeAdapter);

				matchMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

						// getResultSlots yields -1 for every listed type, so updateResultSlots
						// clears and enables the slot field and the callback skips generateList;
						// rows then come from the slot watcher.
						String selectedType = parent.getItemAtPosition(position).toString();

						// Slot logic call
						updateResultSlots(totalSlots, selectedType, () -> {
							// Build the list once the slots are updated
							int slots = getResultSlots(selectedType);

							// Only a fixed count builds rows at once; -1 waits for the admin to
							// type a count.
							if (slots != -1) {
								generateList(slots);
							}
						});

						// Adapter refresh
						resultAdapter.notifyDataSetChanged();



					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

				// Each edit of the slot count rebuilds all rows, so rows already filled in are
				// replaced by blank ones.
				totalSlots.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						String slotsTxt = s.toString().trim();

						if (!slotsTxt.isEmpty()) {
							// Text that is not a plain integer makes parseInt throw
							// NumberFormatException.
							generateList(Integer.parseInt(slotsTxt));
						}
					}
				});

				// Pre-filled with the row's id, so submit posts results for the tapped match
				// unless the field is edited.
				matchIdField.setText(model.getField("id"));
								// Validates slots and match id, makes sure rows exist, then
								// uploads the adapter's current rows for the match.
								btnSubmitResult.setOnClickListener(view -> {

									String slotsTxt = totalSlots.getText().toString().trim();
									String id = matchIdField.getText().toString().trim();

									// Both fields get the error mark even if only one is empty.
									if (slotsTxt.isEmpty() || id.isEmpty()) {
										totalSlots.setError("Required");
										matchIdField.setError("Required");
										return;
									}

									int slots = Integer.parseInt(slotsTxt);
									int matchId = Integer.parseInt(id);

									// Rows are generated only if none exist, so rows already
									// filled in are kept.
									if (this.resultList.isEmpty()) {
										generateList(slots);
									}

									// Clears focus on the fragment's main list before the
									// adapter's rows are read.
									recyclerView.clearFocus();

									// Reads rows from the adapter, which after setList holds the
									// values edited in the dialog.
									List<ResultItem> allData = resultAdapter.getData();

									// On success, one reward notification is sent per row, using
									// each row's game uid as the user id.
									ResultItem.uploads(
											getActivity(),
											matchId,
											allData,
											response -> {

								matchIdField.setText("");

												Toast.makeText(getActivity(), "Submit Success", Toast.LENGTH_SHORT).show();
												Log.d("UPLOAD_SUCCESS", response.toString());
												// Sends one request per row, including rows whose
												// game uid was left empty.
												for (int i = 0; i < allData.size(); i++) {
								sendNotification(allData.get(i).getGame_uid(), id, "");
								}
							// notificationSent is set by response callbacks that run later, so at
							// this point it reflects notifications that completed before this
							// check.
							if (notificationSent) {
								this.resultList.clear();
								resultAdapter.clearAll();
								resultAdapter.notifyDataSetChanged();
							}
										},
											error -> {
												// Logs the HTTP status and body when the server
												// replied, or the error itself when no response
												// arrived.
												Toast.makeText(getActivity(), "Submit Failed", Toast.LENGTH_SHORT).show();

												if (error.networkResponse != null) {
													Log.e("UPLOAD_STATUS", "HTTP CODE: " + error.networkResponse.statusCode);
													try {
														// Decodes the error body as UTF-8; a decoding
														// failure is logged instead of thrown.
														String body = new String(error.networkResponse.data, "UTF-8");
														Log.e("UPLOAD_ERROR_BODY", body);
													} catch (Exception e) {
														Log.e("UPLOAD_ERROR_BODY", "Parse error");
													}
												} else {
													Log.e("UPLOAD_ERROR", error.toString());
												}
											}

									);
								});
							break;
					}
				},
				table);

		recyclerView.setAdapter(adapter);
	}

	/**
	 * Builds, shows and returns a full-screen cancelable dialog; callers look up views on the
	 * returned dialog after it is shown.
	 */
	public static Dialog showDialog(Activity activity, int layoutResId) {
		Dialog dialog = new Dialog(activity);
		dialog.setContentView(layoutResId);
		dialog.setCancelable(true);

		// The window may be null, in which case the dialog keeps its default size and background.
		if (dialog.getWindow() != null) {
			// Full screen
			dialog.getWindow().setLayout(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT
			);

			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}

		// Shown before returning, so callers wire listeners to an already visible dialog.
		dialog.show();
		return dialog;
	}

	/**
	 * Maps a match type to a fixed slot count, -1 for types with a custom count, or 0 for an
	 * unknown type; e.g. "CS4vs4" gives 8 and "Headshot" gives -1.
	 */
	private int getSlots(String matchType) {
		if (matchType.equals("BR_Match") || matchType.equals("Survival") || matchType.equals("Pro_League")) {
			// Sets the flag as a side effect; nothing in this class resets it to false.
			isMaxKillEnabled = true;
			return 48;

		} else if (matchType.equals("CS4vs4")) {
			return 8;

		} else if (matchType.equals("Headshot")) {
			return -1;

		} else if (matchType.equals("Clash_Squad")) {
			return -1;
		}
		else if (matchType.equals("Lone_Wolf")) {
			return 4;
		}
		else if (matchType.equals("Free")) {
			return -1;
		}
		else if (matchType.equals("LossWine")) {
			return -1;
		}
		// An unknown type gives 0, which updateSlots writes into the field and then locks it.
		return 0;
	}
	/**
	 * For the result dialog every listed type gives -1, so slot counts are always entered by hand;
	 * an unknown type gives 0.
	 */
	private int getResultSlots(String matchType) {
		if (matchType.equals("BR_Match") || matchType.equals("Survival") || matchType.equals("Pro_League")) {
			isMaxKillEnabled = true;
			return -1;

		} else if (matchType.equals("CS4vs4")) {
			return -1;

		} else if (matchType.equals("Headshot")) {
			return -1;

		} else if (matchType.equals("Clash_Squad")) {
			return -1;
		}
		else if (matchType.equals("Lone_Wolf")) {
			return -1;
		}
		else if (matchType.equals("Free")) {
			return -1;
		}
		else if (matchType.equals("LossWine")) {
			return -1;
		}
		return 0;
	}

	/**
	 * Applies getSlots to the slot field: a fixed count is written and locked, -1 clears the field
	 * and unlocks it for input, then the callback refreshes the pool.
	 */
	private void updateSlots(EditText totalSlotsInput,
	                         String matchType,
	                         Runnable updatePrize) {

		if (matchType == null) return;

		int slots = getSlots(matchType);

		// Clearing the text makes updatePrize return early, since it needs both fee and slots.
		if (slots == -1) {

			totalSlotsInput.setText("");
			totalSlotsInput.setEnabled(true);
			totalSlotsInput.setHint("Custom slots");

		} else {

			// Locked so the fixed count for this type cannot be edited, e.g. 48 for BR_Match.
			totalSlotsInput.setText(String.valueOf(slots));
			totalSlotsInput.setEnabled(false);
		}

		// The callback may be null; it runs after the slot field is updated, so it reads the new
		// value.
		if (updatePrize != null) {
			updatePrize.run();
		}
	}

	/**
	 * Same field handling as updateSlots but driven by getResultSlots, used only by the result
	 * dialog.
	 */
	private void updateResultSlots(EditText totalSlotsInput,
	                         String matchType,
	                         Runnable updatePrize) {

		if (matchType == null) return;

		int slots = getResultSlots(matchType);

		// For the listed types this branch is taken, leaving the field empty and editable.
		if (slots == -1) {

			totalSlotsInput.setText("");
			totalSlotsInput.setEnabled(true);
			totalSlotsInput.setHint("Custom slots");

		} else {

			totalSlotsInput.setText(String.valueOf(slots));
			totalSlotsInput.setEnabled(false);
		}

		if (updatePrize != null) {
			updatePrize.run();
		}
	}

	/**
	 * Set true by getSlots and getResultSlots for the 48-player types; not read anywhere in this
	 * class.
	 */
	boolean isMaxKillEnabled = false;
	/**
	 * Starts false and is set true by the first successful reward notification response, after
	 * which it stays true.
	 */
	boolean notificationSent = false;
	/**
	 * Result rows for the open result dialog; generateList refills this same instance and hands it
	 * to the adapter.
	 */
	List<ResultItem> resultList = new ArrayList<>();

	/**
	 * Rebuilds resultList with finalSlots blank rows shaped by the selected mode, then gives the
	 * list to the adapter if one exists.
	 */
	private void generateList(int finalSlots) {

		// Cleared first, so any rows already filled in are lost and a count of 0 or less leaves
		// the list empty.
		resultList.clear();

		// Reads the matchType field; it must already have been bound by the submit dialog.
		String matchMode = matchType.getSelectedItem().toString();
		boolean isSquad = matchMode.equals("Squad");

		// Squad rows each carry three blank team entries, e.g. 12 slots give 12 rows with 36 team
		// entries.
		if (isSquad) {

			for (int i = 0; i < finalSlots; i++) {

				List<TeamItem> team = new ArrayList<>();
				team.add(new TeamItem(0, 0,0.0));
				team.add(new TeamItem(0, 0,0.0));
				team.add(new TeamItem(0, 0,0.0));

				resultList.add(new ResultItem(
						"",
						0,
						0,
						0.0,
						true,
						team
				));
			}

		} else if (matchMode.equals("Duo")){

			// Duo rows each carry one blank team entry.
			for (int i = 0; i < finalSlots; i++) {

				List<TeamItem> team = new ArrayList<>();
				team.add(new TeamItem(0, 0,0.0));

				resultList.add(new ResultItem(
						"",
						0,
						0,
						0.0,
						true,
						team
				));
			}
		}
		else {

			// Any other mode, such as Solo, gives rows with an empty team list.
			for (int i = 0; i < finalSlots; i++) {

				resultList.add(new ResultItem(
						"",
						0,
						0,
						0.0,
						true,
						new ArrayList<>()
				));
			}
		}

		// The adapter may not exist yet; rows are then picked up when the submit dialog creates
		// it.
		if (resultAdapter != null) {
			resultAdapter.setList(resultList);
		}
	}

	/**
	 * Rebuilds prizeList from slots, pool, fee and per-kill: 48 slots look up a preset from
	 * PrizeConfig, 2, 4, 8 or 12 slots give one winner row, and any other count leaves it empty.
	 */
	private void updatePrizeLists(List<PrizeItem> prizeList,
	                              EditText totalSlotsEt,
	                              EditText prizePoolEt,
	                              EditText entryFeeEt,
	                              EditText perKillEt) {

		// Clear existing items
		prizeList.clear();

		// Get values from input fields
		String slotsStr = totalSlotsEt.getText().toString().trim();
		String prizePoolStr = prizePoolEt.getText().toString().trim();
		String entryFeeStr = entryFeeEt.getText().toString().trim();
		String perKillStr = perKillEt.getText().toString().trim();

		// Validation
		if (slotsStr.isEmpty() || prizePoolStr.isEmpty() ||
				entryFeeStr.isEmpty() || perKillStr.isEmpty()) {
			// Any empty field returns here with the list already cleared, so the prize table shows
			// no rows.
			return;
		}

		// Text that is not a plain integer makes parseInt throw NumberFormatException.
		int totalSlots = Integer.parseInt(slotsStr);
		int prizePool = Integer.parseInt(prizePoolStr);
		int entryFee = Integer.parseInt(entryFeeStr);
		int perKill = Integer.parseInt(perKillStr);

		// Find matching prize configuration
		List<PrizeConfig> configList = PrizeConfig.configList;

		// Only the 48-slot layout uses presets; it needs an exact match on pool, fee and per-kill
		// together.
		if (totalSlots == 48) {

			boolean configFound = false;

			// The first matching preset wins, and the loop stops there.
			for (PrizeConfig config : configList) {

				// Check if all conditions match
				if (config.pool == prizePool &&
						config.fee == entryFee &&
						config.kill == perKill) {

					configFound = true;

					// Create PrizeList array
					for (int i = 0; i < config.prizes.length; i++) {
						String positionName = "";

						// Names come from the index, e.g. index 0 is "Winner" and index 5 becomes
						// "6th Position".
						if (i == 0) positionName = "Winner";
						else if (i == 1) positionName = "2nd Position";
						else if (i == 2) positionName = "3rd Position";
						else if (i == 3) positionName = "4th Position";
						else if (i == 4) positionName = "5th Position";
						else positionName = (i + 1) + "th Position";

						prizeList.add(new PrizeItem(positionName, config.prizes[i]));
					}

					// Check PerKillList
					if (config.maxKill && perKill > 0) {
						// Added only when the preset allows a kill limit and per-kill is above
						// zero; its amount is the per-kill value, not a share of the pool.
						String perKillText = "Per Kill (" + perKill + " limit)";
						prizeList.add(new PrizeItem(perKillText, perKill));
					}

					break; // Configuration found, exit loop
				}
			}

			// If no configuration found, add a default
			if (!configFound) {
				// A single placeholder row with 0 tells the admin that no preset matched.
				prizeList.add(new PrizeItem("No Config Found", 0));
			}

		} else if (totalSlots == 4 || totalSlots == 8 || totalSlots == 12 || totalSlots == 2) {

			// Small matches pay the whole pool to one winner, e.g. a pool of 80 on 4 slots gives
			// one row of 80.
			prizeList.add(new PrizeItem("Winner", prizePool));
		}
	}

	/**
	 * Posts a match notification for matchId after its room details are updated; errors are only
	 * logged.
	 */
	private void sendMatchNotification(String matchId) {

		JSONObject body = new JSONObject();

		try {
			body.put("match_id", matchId);
			body.put("image", "https://arena.example/mbile.jpg");
		} catch (Exception e) {
			e.printStackTrace();
		}

		JsonObjectRequest request = new JsonObjectRequest(
				Request.Method.POST,
				ApiEndpoints.USER_NOTIFICATION,
				body,
				response -> {
					Log.d("MATCH_NOTIFY_SUCCESS", response.toString());
				},
				error -> {
					// The error body is decoded with the platform default charset.
					if (error.networkResponse != null) {
						Log.e("MATCH_NOTIFY_ERROR",
								new String(error.networkResponse.data));
					} else {
						Log.e("MATCH_NOTIFY_ERROR", error.toString());
					}
				}
		) {
			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> headers = new HashMap<>();
				headers.put("API_KEY", "YOUR_API_KEY");
				headers.put("Content-Type", "application/json");
				return headers;
			}
		};

		// Timeout & retry
		request.setRetryPolicy(
				new DefaultRetryPolicy(15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
		);

		// The policy above gives a 15-second timeout and one retry, and it must be set before the
		// request is queued.
		AppController.getInstance().addToRequestQueue(request);
	}

	/**
	 * Posts a notification with the given title, body, type and match id to the same endpoint as
	 * sendMatchNotification; room_id is a fixed value, not a parameter.
	 */
	private void sendBulkNotification(
			String title,
			String message,
			String type,
			String matchId
	) {

		JSONObject body = new JSONObject();

		try {
			body.put("title", title);
			body.put("body", message);
			body.put("type", type);

			body.put("image", "https://arena.example/i.jpg");

			body.put("match_id", matchId);
			body.put("room_id", "778899");

		} catch (Exception e) {
			e.printStackTrace();
		}

		JsonObjectRequest request = new JsonObjectRequest(
				Request.Method.POST,
				ApiEndpoints.USER_NOTIFICATION,
				body,
				response -> {
					Log.d("BULK_RESPONSE", response.toString());
				},
				error -> {
					if (error.networkResponse != null) {
						Log.e("BULK_ERROR", new String(error.networkResponse.data));
					} else {
						Log.e("BULK_ERROR", error.toString());
					}
				}
		) {
			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> headers = new HashMap<>();
				headers.put("API_KEY", "YOUR_API_KEY");
				headers.put("Content-Type", "application/json");
				return headers;
			}
		};

		AppController.getInstance().addToRequestQueue(request);
	}

	/**
	 * Posts a reward notice to one user, identified by the game uid from a result row, for the
	 * given match.
	 */
	private void sendNotification(String usersGameUid, String matchId, String type) {

		JSONObject body = new JSONObject();

		try {
			// The game uid is sent as user_id, so the server must resolve users by that value.
			body.put("user_id", usersGameUid);

			body.put("title", "\ud83c\udfc6 Congratulations! Match Rewards Sent");

			body.put("body", "Your winning prize has been successfully added to your wallet. Keep playing and winning!");

			body.put("type", type);
			body.put("match_id", matchId);

			body.put("room_id", "");

			body.put("image", "");
		} catch (Exception e) {
			e.printStackTrace();
		}

		JsonObjectRequest request = new JsonObjectRequest(
				Request.Method.POST,
				ApiEndpoints.PUSH_NOTIFICATION,
				body,
				response -> {
					// Only a successful response sets the flag; failures leave it as it was.
					notificationSent = true;
					Log.d("NOTIFICATION_RESPONSE", response.toString());
				},
				error -> {
					if (error.networkResponse != null) {
						Log.e("NOTIFICATION_ERROR", new String(error.networkResponse.data));
					} else {
						Log.e("NOTIFICATION_ERROR", error.toString());
					}
				}
		)
		{
			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> headers = new HashMap<>();
				headers.put("Content-Type", "application/json");
				headers.put("API_KEY", "YOUR_API_KEY");

				return headers;
			}
		};

		request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(
				30000,  // 30 sec timeout
				1,     // 1 retry
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
		));

		// Queued with a longer timeout than the match notification, since one request is sent per
		// result row.
		AppController.getInstance().addToRequestQueue(request);
	}


}
