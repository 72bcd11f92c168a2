/*
 * Shows a notice screen whose one button closes the app, finishing this activity and removing its
 * task.
 */
package hr.telleza.android;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.utils.AppUtils;

public class UnavailabilityActivity extends AppCompatActivity {

    private void closeApp(View view) {
        finishAndRemoveTask();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // requestFeature must run before content is set, so it comes before super.onCreate and
        // setContentView.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unavailability);
        AppUtils.applySecureFlag(this);

        if (this.getSupportActionBar() != null) this.getSupportActionBar().hide();

        View btnCloseApp = findViewById(R.id.btn_closeApp);

        btnCloseApp.setOnClickListener(v -> {
            closeApp(v);
        });

    }
}
