/*
 * Lets the user set when the route is requested: now, a fixed number of minutes from now, an hour
 * and minute on the time picker, or a date from a dialog, plus whether that time is a departure or
 * an arrival. Each control writes straight into the shared route from RouteData, and each change
 * ends in a SyncStartEvent on the shared bus, which the wizard pager uses to refresh its
 * description. updateTimeDisplay pushes the stored time, or the current time when none is stored,
 * back into the picker and the date button. The date dialog reaches updateTimeDisplay through the
 * target fragment it is given.
 */
package com.quavatra.android.mpo.fragments.route.optionswizard;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.quavatra.android.brivel.base.util.DateFormats;
import com.quavatra.android.mpo.data.DataContext;
import com.quavatra.android.mpo.data.RouteData;
import com.quavatra.android.mpo.data.events.SyncStartEvent;
import com.quavatra.android.mpo.fragments.SupportDialogFragment;
import com.quavatra.android.mpo.fragments.route.ui.RouteTimePicker;
import com.quavatra.android.salzburgag.R;

import org.joda.time.DateTime;

public class RouteWizardWhenFragment extends RouteWizardFragmentBase implements TimePicker.OnTimeChangedListener {

  private Button nowButton;
  private Button departureButton;
  private Button arrivalButton;
  private Button dateButton;
  private Button plus5Button;
  private Button plus10Button;
  private Button plus60Button;
  private TimePicker timePicker;

  private int selectedColor;
  private int unselectedColor;

  private final static String TAG = RouteWizardWhenFragment.class.getName();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The colours are resolved once here and reused to mark the selected travel direction.
    this.selectedColor = this.getResources().getColor(R.color.ft_mpo_greyblue_darkest);
    this.unselectedColor = this.getResources().getColor(R.color.ft_mpo_grey_light);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View result = inflater.inflate(R.layout.ft_mpo_route_optionswizard_when_fragment, container, false);
    return result;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    this.nowButton = (Button) getView().findViewById(R.id.ft_mpo_route_wizard_when_now_btn);
    this.nowButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A null request time stands for now: updateTimeDisplay and the other handlers fall back
        // to the current time when it is null.
        RouteData.getRoute().setRequestTime(null);
        updateTimeDisplay();
        RouteData.getRoute().setRequestTime(null);
        DataContext.bus.post(new SyncStartEvent());
      }
    });

    this.departureButton = (Button) getView().findViewById(R.id.ft_mpo_route_wizard_when_departure_btn);
    this.arrivalButton = (Button) getView().findViewById(R.id.ft_mpo_route_wizard_when_arrival_btn);
    this.dateButton = (Button) getView().findViewById(R.id.ft_mpo_route_wizard_when_date_btn);

    this.departureButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The direction is stored as the string "dep" or "arr".
        RouteData.getRoute().setDeparr("dep");
        DataContext.bus.post(new SyncStartEvent());
        updateDirectionButtons();
      }
    });

    this.arrivalButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        RouteData.getRoute().setDeparr("arr");
        DataContext.bus.post(new SyncStartEvent());
        updateDirectionButtons();
      }
    });

    this.dateButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showDatePicker();
      }
    });


    this.plus5Button = (Button) getView().findViewById(R.id.ft_mpo_route_wizard_when_plus5_btn);
    this.plus10Button = (Button) getView().findViewById(R.id.ft_mpo_route_wizard_when_plus10_btn);
    this.plus60Button = (Button) getView().findViewById(R.id.ft_mpo_route_wizard_when_plus60_btn);

    // All three plus buttons share one listener, which tells them apart by view id.
    this.plus5Button.setOnClickListener(this.plusButtonClickListener);
    this.plus10Button.setOnClickListener(this.plusButtonClickListener);
    this.plus60Button.setOnClickListener(this.plusButtonClickListener);

    this.timePicker = (RouteTimePicker) getView().findViewById(R.id.ft_mpo_route_wizard_when_timepicker);
    this.timePicker.setOnTimeChangedListener(this);
    // Matches the picker's 12 or 24 hour display to the device's clock setting.
    this.timePicker.setIs24HourView(DateFormat.is24HourFormat(this.getActivity()));
    this.updateDirectionButtons();
    this.updateTimeDisplay();
  }

  /**
   * Highlights arrival only when the mode is exactly "arr"; any other value highlights departure.
   */
  private void updateDirectionButtons() {

    // Assumes getDeparr() is not null; a null mode would throw here.
    if (RouteData.getRoute().getDeparr().equals("arr")) {
      this.arrivalButton.setTextColor(this.selectedColor);
      this.departureButton.setTextColor(this.unselectedColor);
    } else {
      this.arrivalButton.setTextColor(this.unselectedColor);
      this.departureButton.setTextColor(this.selectedColor);
    }

  }

  View.OnClickListener plusButtonClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      int id = v.getId();

      int plus = 0;
      if (id == R.id.ft_mpo_route_wizard_when_plus5_btn)
        plus = 5;
      else if (id == R.id.ft_mpo_route_wizard_when_plus10_btn)
        plus = 10;
      else if (id == R.id.ft_mpo_route_wizard_when_plus60_btn)
        plus = 60;

      // The offset is added to the current time, not to the stored request time: pressing +10 at
      // 14:02 stores 14:12 even if 18:00 was chosen before. An unknown id leaves plus at 0 and
      // stores the current time.
      DateTime newDepartureDate = new DateTime().plusMinutes(plus);
      RouteData.getRoute().setRequestTime(newDepartureDate);
      DataContext.bus.post(new SyncStartEvent());
      updateTimeDisplay();
    }
  };

  @Override
  protected int getDefaultLayoutId() {
    return R.layout.ft_mpo_route_optionswizard_when_fragment;
  }

  @Override
  public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
    // Keeps the date, seconds and zone of the stored time, or of now when none is stored, and
    // replaces only the hour and minute; for example, a stored 3 May 09:15 with 17:40 picked
    // becomes 3 May 17:40.
    DateTime now = RouteData.getRoute().getRequestTime() != null ? RouteData.getRoute().getRequestTime() : new DateTime();
    RouteData.getRoute().setRequestTime(now.withHourOfDay(hourOfDay).withMinuteOfHour(minute));
    DataContext.bus.post(new SyncStartEvent());
  }

  private void updateTimeDisplay() {
    // Posting here means callers such as the date dialog's onDateSet announce the change without
    // posting anything themselves.
    DataContext.bus.post(new SyncStartEvent());
    DateTime now = RouteData.getRoute().getRequestTime() != null ? RouteData.getRoute().getRequestTime() : new DateTime();
    this.timePicker.setCurrentHour(now.getHourOfDay());
    this.timePicker.setCurrentMinute(now.getMinuteOfHour());
    // The date text goes through Html.fromHtml, so the string resource may carry markup around the
    // formatted date.
    this.dateButton.setText(Html.fromHtml(this.getString(R.string.ft_mpo_route_optionswizard_when_date, DateFormats.formatDate(now.toDate()))));
  }

  protected void showDatePicker() {
    DatePickerFragment date = new DatePickerFragment();
    // The target fragment lets the dialog call updateTimeDisplay on this fragment once a date is
    // chosen.
    date.setTargetFragment(this, 0);
    date.show(getFragmentManager(), null);
  }

  public static class DatePickerFragment extends SupportDialogFragment
      implements DatePickerDialog.OnDateSetListener {

    @Override
    public Dialog createDialog(Bundle savedInstanceState) {
      DateTime now = RouteData.getRoute().getRequestTime() != null ? RouteData.getRoute().getRequestTime() : new DateTime();
      Context themeWrapper = getActivity();
      if (isSamsungLollipop()) {
        // Samsung devices on API 21-22 use the Holo light dialog theme.
        themeWrapper = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
      }

      return new DatePickerDialog(
          themeWrapper,
          this,
          now.getYear(),
          now.getMonthOfYear() - 1,
          now.getDayOfMonth()
      );
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
      DateTime now = RouteData.getRoute().getRequestTime() != null ? RouteData.getRoute().getRequestTime() : new DateTime();
      // The month is shifted back up by one. Joda's withMonthOfYear clamps an out-of-range day, so
      // moving a stored 31 January to February does not fail before withDayOfMonth applies the
      // picked day. The time of day is kept.
      RouteData.getRoute().setRequestTime(now.withYear(year).withMonthOfYear(month + 1).withDayOfMonth(day));
      ((RouteWizardWhenFragment) getTargetFragment()).updateTimeDisplay();
    }
  }

  private static boolean isSamsungLollipop() {
    return "samsung".equalsIgnoreCase(Build.MANUFACTURER) && isSdkInRange(Build.VERSION_CODES.LOLLIPOP, Build.VERSION_CODES.LOLLIPOP_MR1);
  }

  private static boolean isSdkInRange(int minSdk, int maxSdk) {
    int sdkInt = Build.VERSION.SDK_INT;
    // Both bounds are inclusive: with 21 and 22 as bounds, SDK 21 and 22 match and 23 does not.
    return sdkInt >= minSdk && sdkInt <= maxSdk;
  }
}
