/*
 * Shows a payment authorization result passed in the "MESSAGE" intent extra. For the results
 * "Approved" and "Authentication failed", if the layout heading contains "Autorizarea", the
 * heading is replaced with a fixed sentence and the raw value is hidden. The button opens
 * ActivityHome and closes this screen.
 */
package hr.telleza.android.InterContTransfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.BaseJimbaActivity;
import hr.telleza.android.utils.AppUtils;

public class MoneyTransferResultActivity extends BaseJimbaActivity {

    TextView resultValueView;
    TextView resultTextView;

    String resultMessage;

    Button dashboardButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set base content view.
        setContentView(R.layout.activity_money_transfer_result);
        AppUtils.applySecureFlag(this);

        resultValueView = findViewById(R.id.payment_authorization_result_value);
        resultTextView = findViewById(R.id.txt_payment_authorization_result);
        dashboardButton = findViewById(R.id.btn_go_to_dashboard);

        dashboardButton.setText(getResources().getString(R.string.payment_done));

        dashboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent homeIntent = new Intent(MoneyTransferResultActivity.this, ActivityHome.class);

                startActivity(homeIntent);
                // finish removes this screen from the task, so back from home does not return
                // here.
                finish();
            }
        });

        if(getIntent() != null) {
            // getStringExtra returns null when the extra is absent, and the value view then shows
            // empty text.
            resultMessage = getIntent().getStringExtra("MESSAGE");
            resultValueView.setText(resultMessage);
        }

        // The heading check reads the text set by the layout. The two ifs cannot both apply,
        // because the message matches at most one literal.
        if(String.valueOf(resultTextView.getText()).contains("Autorizarea") && "Approved".equals(resultMessage)) {
            resultTextView.setText("Plata a fost efectuata cu succes");
            resultValueView.setVisibility(View.GONE);
        }

        if(String.valueOf(resultTextView.getText()).contains("Autorizarea") && "Authentication failed".equals(resultMessage)) {
            resultTextView.setText("Plata nu a fost efectuata. Contactati banca pentru mai multe detalii.");
            resultValueView.setVisibility(View.GONE);
        }
    }
}
