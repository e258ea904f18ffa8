/*
 * Drives the recharge dialog's on-screen countdown. Every 10 ms it splits the time left into
 * hours, minutes, seconds and hundredths, and writes each one, padded to at least two digits, into
 * the dialog's four text views. When time runs out it dismisses the dialog, and the dialog's
 * dismiss also cancels this timer.
 */
package recharge.dialog;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

public final class RechargeCountdown extends CountDownTimer {
    public final RechargeDialog dialog;

    public RechargeCountdown(long millisInFuture, RechargeDialog dialog) {
        // The 10 ms tick interval matches the hundredths field, so that digit changes on nearly
        // every tick.
        super(millisInFuture, 10L);
        this.dialog = dialog;
    }

    @Override
    public void onFinish() {
        dialog.dismiss();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        TimeUnit unit = TimeUnit.MILLISECONDS;
        // Minutes and seconds wrap at 60 but hours do not, so hours may show three or more digits.
        // For example, 3,725,430 ms gives hours 1, minutes 62 % 60 = 2, seconds 3725 % 60 = 5 and
        // millis 430, shown as 01, 02, 05 and 43.
        long millis = unit.toMillis(millisUntilFinished) % 1000L;
        long seconds = unit.toSeconds(millisUntilFinished) % 60;
        long minutes = unit.toMinutes(millisUntilFinished) % 60;
        long hours = unit.toHours(millisUntilFinished);

        String hoursText = String.valueOf(hours);
        if (hours < 10L) {
            hoursText = "0" + hours;
        }

        // The views stay null until the dialog's initView finds them, so each write is skipped
        // rather than failing.
        TextView hoursView = RechargeDialog.getHoursView(dialog);
        if (hoursView != null) {
            hoursView.setText(hoursText);
        }

        String minutesText = String.valueOf(minutes);
        if (minutes < 10L) {
            minutesText = "0" + minutes;
        }

        TextView minuteView = RechargeDialog.getMinuteView(dialog);
        if (minuteView != null) {
            minuteView.setText(minutesText);
        }

        String secondsText = String.valueOf(seconds);
        if (seconds < 10L) {
            secondsText = "0" + seconds;
        }

        TextView secondsView = RechargeDialog.getSecondsView(dialog);
        if (secondsView != null) {
            secondsView.setText(secondsText);
        }

        // Hundredths of a second.
        long hundredths = millis / 10L;
        String hundredthsText = String.valueOf(hundredths);
        if (hundredths < 10L) {
            hundredthsText = "0" + hundredths;
        }

        TextView millisView = RechargeDialog.getMillisView(dialog);
        if (millisView != null) {
            millisView.setText(hundredthsText);
        }

    }
}
