/*
 * Builds a rating dialog for a device's installer from the two public fields. Both must be set
 * before the dialog is shown: onCreateDialog reads installerInfo at once, and the Rate button
 * calls activity. The name and company come from installerInfo through optString, so missing keys
 * show as empty text. The negative button has no listener and only dismisses the dialog.
 */
package com.quameto.smartgeyser.geysers;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quameto.smartgeyser.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the user to rate the installer described by installerInfo (the installer request's
 * answer). "Rate" sends {"score": stars} through activity.rateInstaller; "Not now" only closes.
 */
public class RateInstallerDialog extends DialogFragment {

    public JSONObject installerInfo;
    public GeyserListActivity activity;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_rate_installer, null);
        ((TextView) view.findViewById(R.id.rateInstallerName)).setText(installerInfo.optString("installerName"));
        ((TextView) view.findViewById(R.id.rateInstallerCompany)).setText(installerInfo.optString("companyName"));
        final RatingBar ratingBar = (RatingBar) view.findViewById(R.id.rateInstallerRatingBar);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.SNAlert);
        builder.setTitle(R.string.views_rate_installer_title);
        builder.setView(view);
        builder.setNegativeButton(R.string.views_rate_installer_later, null);
        builder.setPositiveButton(R.string.views_rate_installer_rate, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                JSONObject rating = new JSONObject();
                try {
                    // Math.round of the float rating gives an int, so 3.5 stars become 4 and 2.49
                    // stars become 2.
                    rating.put("score", Math.round(ratingBar.getRating()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                activity.rateInstaller(rating);
            }
        });
        return builder.create();
    }
}
