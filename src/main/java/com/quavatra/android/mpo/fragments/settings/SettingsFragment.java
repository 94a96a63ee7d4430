/*
 * Shows the public transport settings screen and keeps each control in sync with the private
 * "PTOptions" SharedPreferences file. onActivityCreated binds the widgets, builds the switch rows
 * and hides every section that AppSettings disables. Listeners write each change at once through
 * the save helpers. onResume calls updateWidgets, which reloads every visible control from the
 * stored values and their defaults. A reset dialog clears the whole file. Dev builds also get
 * server stage switching and buttons that post sample sync info.
 */
package com.quavatra.android.mpo.fragments.settings;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quavatra.android.mpo.exception.ServerStage;
import com.quavatra.android.mpo.exception.ServiceClient;
import com.quavatra.android.mpo.locationsearch.AppSettings;
import com.quavatra.android.mpo.data.DataContext;
import com.quavatra.android.mpo.data.SyncPreferences;
import com.quavatra.android.mpo.data.events.SyncInfoEvent;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.mpo.fragments.settings.options.PreferenceDefaults;
import com.quavatra.android.mpo.fragments.settings.options.PtOptions;
import com.quavatra.android.mpo.service.SyncService;
import com.quavatra.android.brivel.image.ImageCacheHolder;
import com.quavatra.android.brivel.util.PermissionUtils;
import com.quavatra.android.salzburgag.R;
import com.quavatra.android.tutoriallib.Tutorial;
import com.quavatra.brivel.enums.EnumMobilityConstraints;
import com.quavatra.brivel.enums.EnumWalkingSpeed;
import com.quavatra.brivel.json.response.sync.JsonResponseSyncInfo;
import com.quavatra.brivel.json.response.sync.JsonResponseSyncInfoLink;
import com.quavatra.brivel.json.response.sync.JsonResponseSyncInfoLinkButton;
import com.quavatra.brivel.json.response.sync.JsonResponseSyncInfoSkipScreenButton;
import com.quavatra.brivel.json.response.sync.JsonResponseSyncInfoText;
import com.quavatra.brivel.json.response.sync.JsonResponseSyncInfoTitle;

import java.util.HashMap;
import java.util.Set;
import java.util.UUID;

public class SettingsFragment extends BaseFragment implements PreferenceDefaults {

    /**
     * Found in the action bar layout, not a row of the settings list; its dialog clears all
     * preferences and then refreshes the controls.
     */
    private View resetButton;

    private RadioGroup startScreenGroup;

    private CheckBox showMenuBox;

    private CheckBox barrierFreeBox;

    // Maps the stored start screen value to the id of its radio button
    private static final SparseIntArray startScreenIds = new SparseIntArray();

    static {
        startScreenIds.put(R.id.ft_mpo_settings_startscreen_monitor, R.id.ft_mpo_settings_startscreen_radio_monitor);
        startScreenIds.put(R.id.ft_mpo_settings_startscreen_favorites, R.id.ft_mpo_settings_startscreen_radio_favorites);
        startScreenIds.put(R.id.ft_mpo_settings_startscreen_route, R.id.ft_mpo_settings_startscreen_radio_route);
        startScreenIds.put(R.id.ft_mpo_settings_startscreen_map, R.id.ft_mpo_settings_startscreen_radio_map);
        startScreenIds.put(R.id.ft_mpo_settings_startscreen_ticket, R.id.ft_mpo_settings_startscreen_radio_ticket);
    }

    /**
     * Obtained in onActivityCreated and used by createSwitchRow, so no switch row can be built
     * before that assignment.
     */
    private LayoutInflater inflater;

    private LinearLayout vehiclesContainer;

    private SeekBar walkingTimeSeekBar;

    private TextView walkingTimeText;

    private RadioGroup walkingSpeedGroup;

    private RadioButton walkingSpeedSlow;

    private RadioButton walkingSpeedNormal;

    private RadioButton walkingSpeedFast;

    private LinearLayout constraintsContainer;

    private TextView resetTutorialText;

    /**
     * Keyed by preference key. updateWidgets reads keys in this map with a default of true and
     * keys in defaultOffSwitches with a default of false. Both maps are created in
     * onActivityCreated before any createSwitchRow call, which fills them.
     */
    private HashMap<String, CompoundButton> defaultOnSwitches;
    private HashMap<String, CompoundButton> defaultOffSwitches;

    /**
     * The four change option views are assigned only when max changes is enabled; otherwise they
     * stay null, and updateChangeOptions is called only behind the same check.
     */
    private TextView changeOption0;

    private TextView changeOption1;

    private TextView changeOption2;

    private TextView changeOption3;

    private CheckBox contactsBox;

    /**
     * Assigned in onActivityCreated; every save helper and every read in updateWidgets uses it, so
     * none of them may run earlier.
     */
    SharedPreferences prefs;

    public SettingsFragment() {
        super("SettingsFragment", false, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it; widget binding waits for onActivityCreated,
        // where getView() already returns this layout.
        return inflater.inflate(R.layout.ft_mpo_settings_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        defaultOnSwitches = new HashMap<>();
        defaultOffSwitches = new HashMap<>();

        prefs = getActivity().getSharedPreferences("PTOptions", Context.MODE_PRIVATE);

        // The dialog's negative button has no listener, so it only dismisses. OK clears the file
        // and then reloads the controls, which shows the defaults again.
        this.resetButton = this.getView().findViewById(R.id.ft_mpo_actionbar_actionright_reset);

        resetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                new AlertDialog.Builder(getContext()).setTitle(R.string.ft_mpo_settings_reset_dialog_title).setMessage(R.string.ft_mpo_settings_reset_dialog_message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        resetPreferences();
                        // setChecked, RadioGroup.check and setProgress call their listeners when
                        // the state changes, so controls that move to a default write that default
                        // back into the just-cleared preferences.
                        updateWidgets();
                    }
                }).setNegativeButton(android.R.string.no, null).show();
            }
        });

        startScreenGroup = (RadioGroup) getView().findViewById(R.id.ft_mpo_settings_startscreen_radiogroup);
        // The selection is restored before the listener is attached, so restoring it does not
        // write anything.
        startScreenGroup.check(getStartScreenButtonId());
        startScreenGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reverse lookup of the stored value from the checked radio id. Example: checking
                // the map radio stores the ft_mpo_settings_startscreen_map id. An id that is not
                // in the map, such as -1 after the group is cleared, stores 0.
                int startscreen = 0;
                for (int i = 0; i < startScreenIds.size(); i++) {
                    int key = startScreenIds.keyAt(i);
                    int keyRadio = startScreenIds.get(key);
                    if (checkedId == keyRadio) {
                        startscreen = key;
                        break;
                    }
                }
                saveInt("startscreen", startscreen);
            }
        });

        showMenuBox = (CheckBox) getView().findViewById(R.id.ft_mpo_settings_startscreen_showmenue_cb);
        // The state is set before the listener is attached, so setting it does not save the value
        // again.
        showMenuBox.setChecked(isStartWithMenu());
        showMenuBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                saveBoolean("startwithmenu", isChecked);
            }
        });

        barrierFreeBox = (CheckBox) getView().findViewById(R.id.ft_mpo_settings_monitor_barrierfree_cb);

        // When disabled, the section title and the box are hidden and no listener is attached;
        // updateWidgets skips this box behind the same flag.
        if (AppSettings.getInstance().isMonitorBarrierFreeEnabled()) {
            barrierFreeBox.setChecked(PtOptions.isMonitorBarrierFree(getActivity()));
            barrierFreeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    saveBoolean("monitorbarrierfree", isChecked);
                    // The new value also goes to PtOptions.setBarrierFreeCache; resetPreferences
                    // passes null there after clearing the file.
                    PtOptions.setBarrierFreeCache(Boolean.valueOf(isChecked));
                }
            });
        }
        else {
            getView().findViewById(R.id.ft_mpo_settings_monitor_title_tv).setVisibility(View.GONE);
            barrierFreeBox.setVisibility(View.GONE);
        }

        if (AppSettings.getInstance().isMaxChangesEnabled()) {
            changeOption0 = (TextView) getView().findViewById(R.id.ft_mpo_settings_changes_0);
            // All four options share changeListener. Their highlight comes only from
            // updateChangeOptions, which first runs from onResume.
            changeOption0.setOnClickListener(changeListener);

            changeOption1 = (TextView) getView().findViewById(R.id.ft_mpo_settings_changes_1);
            changeOption1.setOnClickListener(changeListener);

            changeOption2 = (TextView) getView().findViewById(R.id.ft_mpo_settings_changes_2);
            changeOption2.setOnClickListener(changeListener);

            changeOption3 = (TextView) getView().findViewById(R.id.ft_mpo_settings_changes_3);
            changeOption3.setOnClickListener(changeListener);
        }
        else {
            getView().findViewById(R.id.ft_mpo_settings_maxchanges_title_tv).setVisibility(View.GONE);
            getView().findViewById(R.id.ft_mpo_settings_maxchanges_group).setVisibility(View.GONE);
        }

        this.vehiclesContainer = (LinearLayout) getView().findViewById(R.id.ft_mpo_settings_vehicles_space);
        // Clears whatever the layout holds so that the container contains only the rows generated
        // here, one per route type from AppSettings.
        vehiclesContainer.removeAllViews();
        for (SettingsItem item : AppSettings.getInstance().getRouteTypes()) {
            // Each row saves a boolean under item.key; item.defaultOn chooses the map the box
            // joins and therefore its unset value in updateWidgets.
            vehiclesContainer.addView(createSwitchRow(getString(item.titleRes), item.key, item.defaultOn));
        }

        if (AppSettings.getInstance().isMaxWalkingTimeEnabled()) {
            walkingTimeText = (TextView) getView().findViewById(R.id.ft_mpo_settings_walkingtime_tv);
            walkingTimeSeekBar = (SeekBar) getView().findViewById(R.id.ft_mpo_settings_walkingtime_seekbar);
            // The initial progress is not set here; updateWidgets sets it from the stored value on
            // each resume.
            walkingTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) { }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) { }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The seek bar starts at a walking time of 5 minutes
                    String maxWalkingTime = String.valueOf(progress + 5);
                    // fromUser is not checked, so the setProgress call in updateWidgets also runs
                    // this and writes the displayed value back.
                    showWalkingTime(maxWalkingTime);
                    saveString("ptMaxWalkingTime", maxWalkingTime);
                }
            });
        } else {
            getView().findViewById(R.id.ft_mpo_settings_walkingtime_title_tv).setVisibility(View.GONE);
            getView().findViewById(R.id.ft_mpo_settings_walkingtime_group).setVisibility(View.GONE);
            getView().findViewById(R.id.ft_mpo_settings_max_walking_time_description_tv).setVisibility(View.GONE);
        }

        if (AppSettings.getInstance().isWalkingSpeedEnabled()) {
            walkingSpeedGroup = (RadioGroup) getView().findViewById(R.id.ft_mpo_settings_walkingspeed_rg);
            // Each radio maps to one enum name stored as a string; any other id saves nothing.
            walkingSpeedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.ft_mpo_settings_walkingspeed_slow_rb) {
                        saveString("ptWalkingSpeed", EnumWalkingSpeed.ptSlow.toString());
                    } else if (checkedId == R.id.ft_mpo_settings_walkingspeed_normal_rb) {
                        saveString("ptWalkingSpeed", EnumWalkingSpeed.ptNormal.toString());
                    } else if (checkedId == R.id.ft_mpo_settings_walkingspeed_fast_rb) {
                        saveString("ptWalkingSpeed", EnumWalkingSpeed.ptFast.toString());
                    }
                }
            });
            // Kept so that updateWidgets can check the right button from the stored speed.
            walkingSpeedSlow = (RadioButton) walkingSpeedGroup.findViewById(R.id.ft_mpo_settings_walkingspeed_slow_rb);
            walkingSpeedNormal = (RadioButton) walkingSpeedGroup.findViewById(R.id.ft_mpo_settings_walkingspeed_normal_rb);
            walkingSpeedFast = (RadioButton) walkingSpeedGroup.findViewById(R.id.ft_mpo_settings_walkingspeed_fast_rb);
        }
        else {
            getView().findViewById(R.id.ft_mpo_settings_walkingspeed_title_tv).setVisibility(View.GONE);
            getView().findViewById(R.id.ft_mpo_settings_walkingspeed_rg).setVisibility(View.GONE);
        }

        if (AppSettings.getInstance().isWalkingConstraintsEnabled()) {
            constraintsContainer = (LinearLayout) getView().findViewById(R.id.ft_mpo_settings_walkingconstraints_space);
            constraintsContainer.removeAllViews();
            // All three constraints default to off. Only the last row passes lastInGroup, which
            // gives it the background without a bottom line.
            constraintsContainer.addView(createSwitchRow(getString(R.string.ft_mpo_settings_constraints_noStairs),
                                                         EnumMobilityConstraints.ptNoStairs.toString(),
                                                         false));
            constraintsContainer.addView(createSwitchRow(getString(R.string.ft_mpo_settings_constraints_noEscalators),
                                                         EnumMobilityConstraints.ptNoEscalators.toString(),
                                                         false));
            constraintsContainer.addView(createSwitchRow(getString(R.string.ft_mpo_settings_constraints_noElevators),
                                                         EnumMobilityConstraints.ptNoElevators.toString(),
                                                         false, true));
        }
        else {
            getView().findViewById(R.id.ft_mpo_settings_walkingconstraints_title_tv).setVisibility(View.GONE);
            getView().findViewById(R.id.ft_mpo_settings_walkingconstraints_space).setVisibility(View.GONE);
        }

        if (AppSettings.getInstance().isTutorialResetEnabled()) {
            resetTutorialText = (TextView) getView().findViewById(R.id.ft_mpo_settings_reset_tutorial);
            resetTutorialText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets the tutorial state through the Tutorial library, then confirms with a
                    // short toast.
                    Tutorial.reset(getActivity());
                    Toast.makeText(getActivity(), R.string.ft_mpo_settings_tutorial_reset_successful_notification, Toast.LENGTH_SHORT).show();
                }
            });
        }
        else {
            getView().findViewById(R.id.ft_mpo_settings_reset_tutorial_title_tv).setVisibility(View.GONE);
            getView().findViewById(R.id.ft_mpo_settings_reset_tutorial).setVisibility(View.GONE);
        }

        View contactsTitle = getView().findViewById(R.id.ft_mpo_settings_contacts_title_tv);
        contactsBox = (CheckBox) getView().findViewById(R.id.ft_mpo_settings_contacts_cb);

        if (AppSettings.getInstance().isContactsEnabled()) {
            // Unset means off. The state is restored before contactsListener is attached, so
            // restoring it triggers no permission request.
            contactsBox.setChecked(prefs.getBoolean("contactsEnabled", false));
            contactsBox.setOnCheckedChangeListener(contactsListener);
        }
        else {
            contactsTitle.setVisibility(View.GONE);
            contactsBox.setVisibility(View.GONE);
        }

        setActionBarTitle(getString(R.string.ft_mpo_settings_root_title));

        // The developer section is shown only when the build flavor equals the DEV stage label; it
        // is left as the layout defines it otherwise.
        if (AppSettings.getInstance().getBuildFlavor().equals(ServerStage.DEV.getLabel())) {

            getView().findViewById(R.id.ft_mpo_settings_dev_space).setVisibility(View.VISIBLE);

            RadioButton dev = (RadioButton) getView().findViewById(R.id.ft_mpo_settings_api_dev);
            RadioButton test = (RadioButton) getView().findViewById(R.id.ft_mpo_settings_api_test);
            RadioButton prod = (RadioButton) getView().findViewById(R.id.ft_mpo_settings_api_live);

            // Click listeners are used rather than a checked-change listener, so tapping the radio
            // that is already selected still switches the stage and resets server data.
            dev.setOnClickListener(apiListener);
            test.setOnClickListener(apiListener);
            prod.setOnClickListener(apiListener);

            // Debug
            getView().findViewById(R.id.ft_mpo_settings_info_0).setOnClickListener(infoListener);
            // info_0 shares the listener but maps to no level, so for it only the clearing step
            // runs.
            getView().findViewById(R.id.ft_mpo_settings_info_1).setOnClickListener(infoListener);
            getView().findViewById(R.id.ft_mpo_settings_info_2).setOnClickListener(infoListener);
            getView().findViewById(R.id.ft_mpo_settings_info_3).setOnClickListener(infoListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 1337 matches the request code used in contactsListener. Only the first permission and
        // its first result are checked.
        if (requestCode == 1337 && permissions.length > 0 && grantResults.length > 0
                && Manifest.permission.READ_CONTACTS.equals(permissions[0]) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Checking the box calls contactsListener again. Now that the permission is held, the
            // box stays checked and true is saved. On denial the box stays unchecked.
            contactsBox.setChecked(true);
        }
    }

    private View.OnClickListener apiListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Within a radio click listener the button is normally already checked, so the stage
            // is set for the tapped option.
            boolean checked = ((RadioButton) v).isChecked();


            switch (v.getId()) {
                case R.id.ft_mpo_settings_api_dev:
                    if (checked)
                        ServiceClient.setStage(getActivity(), ServerStage.DEV.getLabel());
                    break;

                case R.id.ft_mpo_settings_api_test:
                    if (checked)
                        ServiceClient.setStage(getActivity(), ServerStage.TEST.getLabel());
                    break;

                case R.id.ft_mpo_settings_api_live:
                    if (checked)
                        ServiceClient.setStage(getActivity(), ServerStage.LIVE.getLabel());
                    break;

                default:
                    break;
            }

            // After any click, including the default branch, the current service URL is shown in a
            // toast and the cached server data is discarded.
            String ip = ServiceClient.getInstance().getUrl();
            String text = "IP set to: " + ip;
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
            resetServerData();
        }
    };

    /**
     * The memory and disk image caches and the stored sync data are cleared first, and only then
     * is SyncService launched, so the new sync does not start from data of the previous stage.
     */
    private void resetServerData() {
        ImageCacheHolder.getInstance().clearMemory();
        ImageCacheHolder.getInstance().clearDiskCache();
        SyncPreferences.clearSyncData(getActivity());
        SyncService.launch(getActivity());
    }

    private int getStartScreenButtonId() {
        // With nothing stored, the monitor key is used, which maps to the monitor radio. A stored
        // key that is not in the map gives SparseIntArray's default of 0.
        return startScreenIds.get(prefs.getInt("startscreen", R.id.ft_mpo_settings_startscreen_monitor));
    }

    private boolean isStartWithMenu() {
        return prefs.getBoolean("startwithmenu", false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, after onActivityCreated has bound the widgets, so the
        // controls show the values saved elsewhere or by a reset.
        updateWidgets();
    }

    private View createSwitchRow(final String title, final String key, boolean defaultOn) {
        // The rows built this way are not marked as last in their group, so they keep the regular
        // row background.
        return createSwitchRow(title, key, defaultOn, false);
    }

    private View createSwitchRow(final String title, final String key, boolean defaultOn, boolean lastInGroup) {
        // The vehicles container supplies only the layout parameters; the box is not attached
        // here, and the caller adds it to its own container.
        CheckBox box = (CheckBox) inflater.inflate(R.layout.ft_mpo_settings_onoff_row, this.vehiclesContainer, false);
        box.setText(title);
        if (defaultOn) {
            // A key registers its box for the refresh in updateWidgets. A second row
            // with the same key replaces the first box in the map, so only the last one gets
            // refreshed.
            defaultOnSwitches.put(key, box);
        } else {
            defaultOffSwitches.put(key, box);
        }

        if (lastInGroup) {
            box.setBackgroundResource(R.drawable.ft_mpo_row_white_nobottomline);
        }

        // The initial checked state is set later by updateWidgets, not here. When that changes the
        // state, this listener writes the value back under the same key.
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                saveBoolean(key, isChecked);
            }
        });

        return box;
    }

    /**
     * Returns its argument unchanged so that updateWidgets can display and parse the same string
     * in one step.
     */
    private String showWalkingTime(String value) {
        walkingTimeText.setText(String.format(getString(R.string.ft_mpo_settings_walkingtime_text), value));
        return value;
    }

    /**
     * Each optional section is refreshed only behind the same AppSettings flag that bound its
     * fields, because the fields of a disabled section are never assigned.
     */
    private void updateWidgets() {
        startScreenGroup.check(getStartScreenButtonId());
        showMenuBox.setChecked(isStartWithMenu());

        if (AppSettings.getInstance().isMaxChangesEnabled())
            updateChangeOptions();

        Set<String> defaultOnSwitchesKeys = defaultOnSwitches.keySet();
        for (String key : defaultOnSwitchesKeys) {
            CompoundButton button = defaultOnSwitches.get(key);
            // Unset route type keys count as on here and constraint keys as off, matching the
            // defaultOn each row was created with.
            button.setChecked(prefs.getBoolean(key, true));
        }

        Set<String> defaultOffSwitchesKeys = defaultOffSwitches.keySet();
        for (String key : defaultOffSwitchesKeys) {
            CompoundButton button = defaultOffSwitches.get(key);
            button.setChecked(prefs.getBoolean(key, false));
        }

        if (AppSettings.getInstance().isMaxWalkingTimeEnabled()) {
            // The default "15" gives progress 10 once the offset of 5 is subtracted. A stored
            // value that is not an integer makes parseInt throw NumberFormatException.
            String maxWalkingTime = showWalkingTime(prefs.getString("ptMaxWalkingTime", "15"));
            walkingTimeSeekBar.setProgress(Integer.parseInt(maxWalkingTime) - 5);
        }

        if (AppSettings.getInstance().isWalkingSpeedEnabled()) {
            // If fromString returns a value other than the three speeds, no button is checked and
            // the previous selection stays.
            EnumWalkingSpeed walkingSpeed = EnumWalkingSpeed.fromString(prefs.getString("ptWalkingSpeed", defaultWalkingSpeed.toString()));
            if (walkingSpeed == EnumWalkingSpeed.ptSlow) {
                walkingSpeedSlow.setChecked(true);
            } else if (walkingSpeed == EnumWalkingSpeed.ptNormal) {
                walkingSpeedNormal.setChecked(true);
            } else if (walkingSpeed == EnumWalkingSpeed.ptFast) {
                walkingSpeedFast.setChecked(true);
            }
        }

        if (AppSettings.getInstance().isMonitorBarrierFreeEnabled())
            barrierFreeBox.setChecked(PtOptions.isMonitorBarrierFree(getActivity()));

        if (AppSettings.getInstance().isContactsEnabled())
            contactsBox.setChecked(prefs.getBoolean("contactsEnabled", false));
    }

    private void updateChangeOptions() {
        // With nothing stored, option 3 is highlighted. Only an exact "0" to "3" highlights one
        // option; any other string leaves all four dimmed.
        String changes = prefs.getString("Changes", "3");
        highlightChangeOption(changeOption0, changes.equals("0"));
        highlightChangeOption(changeOption1, changes.equals("1"));
        highlightChangeOption(changeOption2, changes.equals("2"));
        highlightChangeOption(changeOption3, changes.equals("3"));
    }

    private void highlightChangeOption(TextView view, boolean active) {
        // The active option gets the darkest grey-blue and the others light grey. The content
        // description formats the option text into an active or inactive sentence, so screen
        // readers report the selection too.
        view.setTextColor(getResources().getColor(active ? R.color.ft_mpo_greyblue_darkest : R.color.ft_mpo_grey_light));
        if (active) {
            view.setContentDescription(String.format(getString(R.string.ft_mpo_settings_changes_active), view.getText().toString()));
        } else {
            view.setContentDescription(String.format(getString(R.string.ft_mpo_settings_changes_notActive), view.getText().toString()));
        }
    }

    private View.OnClickListener changeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView tv = (TextView) v;
            String s = tv.getText().toString();

            // The first character of the option text is the stored number of changes
            saveString("Changes", s.substring(0, 1));
            updateChangeOptions();
        }
    };

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so
     * the next read already sees the value.
     */
    protected void saveInt(String name, int value) {
        prefs.edit().putInt(name, value).apply();
    }

    protected void saveString(String name, String value) {
        prefs.edit().putString(name, value).apply();
    }

    protected void saveBoolean(String name, boolean value) {
        prefs.edit().putBoolean(name, value).apply();
    }

    protected void resetPreferences() {
        // Removes every key in the "PTOptions" file, including the start screen, contacts and
        // change settings, and sets the barrier-free cache to null.
        prefs.edit().clear().apply();
        PtOptions.setBarrierFreeCache(null);
    }

    /**
     * A route type row description that AppSettings.getRouteTypes supplies: a title string
     * resource, the preference key for its switch, and its value while unset.
     */
    public static class SettingsItem {
        public final String key;
        public final int titleRes;
        public final boolean defaultOn;

        public SettingsItem(int titleRes, String key, boolean defaultOn) {
            this.titleRes = titleRes;
            this.key = key;
            this.defaultOn = defaultOn;
        }
    }

    /**
     * Without the permission, checking the box is undone at once, which calls this listener again
     * with false, and READ_CONTACTS is requested with code 1337. The local flag is cleared so
     * false is saved. contactsAlreadyAsked is set to true on every change.
     */
    private CompoundButton.OnCheckedChangeListener contactsListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                if (!PermissionUtils.hasContactsPermission(getContext())) {
                    buttonView.setChecked(false);
                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1337);
                    isChecked = false;
                }
            }

            saveBoolean("contactsEnabled", isChecked);
            saveBoolean("contactsAlreadyAsked", true);
        }
    };

    private View.OnClickListener infoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // -1 stands for no level. Only info_1 to info_3 map to levels 0 to 2.
            int iLevel = -1;

            switch (v.getId())
            {
                case(R.id.ft_mpo_settings_info_1):
                    iLevel = 0;
                    break;
                case(R.id.ft_mpo_settings_info_2):
                    iLevel = 1;
                    break;
                case(R.id.ft_mpo_settings_info_3):
                    iLevel = 2;
                    break;
                default:
                    break;
            }

            if (iLevel > -1) {
                // The built info is stored and then posted on DataContext.bus, so subscribers
                // receive it as a SyncInfoEvent.
                JsonResponseSyncInfo info = buildSyncInfo(iLevel);
                SyncPreferences.saveSyncInfo(getContext(), info);
                DataContext.bus.post(new SyncInfoEvent(info));
            }

            // Runs on every click, after any post, and overwrites the stored sync info with null.
            SyncPreferences.saveSyncInfo(getContext(), null);
        }
    };

    /**
     * Builds sample sync info with fixed German and English title, text and button labels and a
     * store link. A random UUID gives each instance a distinct id.
     */
    private JsonResponseSyncInfo buildSyncInfo(int iLevel) {
        JsonResponseSyncInfo info = new JsonResponseSyncInfo();
        info.setId(UUID.randomUUID().toString());
        info.setiLevel(iLevel);

        JsonResponseSyncInfoTitle title = new JsonResponseSyncInfoTitle();
        title.setDe("Kennen Sie schon Transit Plus?");
        title.setEn("Do you know Transit Plus yet?");
        info.setTitle(title);

        JsonResponseSyncInfoText text = new JsonResponseSyncInfoText();
        text.setDe("Demo Transit wird durch Transit Plus ersetzt. Bitte laden Sie die neue App aus dem Store.");
        text.setEn("Demo Transit is replaced by Transit Plus. Please load the new app from the Play Store.");
        info.setText(text);

        JsonResponseSyncInfoLink link = new JsonResponseSyncInfoLink();
        link.setAndroid("https://play.google.com/store/apps/details?id=com.example.transitplus");
        info.setLink(link);

        JsonResponseSyncInfoLinkButton linkButton = new JsonResponseSyncInfoLinkButton();
        linkButton.setDe("Transit Plus herunterladen");
        linkButton.setEn("Download Transit Plus");
        info.setLinkButton(linkButton);

        JsonResponseSyncInfoSkipScreenButton skipButton = new JsonResponseSyncInfoSkipScreenButton();
        skipButton.setDe("Hilfe nicht mehr anzeigen");
        skipButton.setEn("Don't show help anymore");
        info.setSkipScreenButton(skipButton);

        return info;
    }
}
