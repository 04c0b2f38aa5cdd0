/*
 * Applies a login response to the login screen when it still belongs to the newest attempt. It
 * fills the user and password fields, takes the client name, WhatsApp number and expiry date from
 * the JSON, and hands them with the MAC address, DNS and account list to saveSessionAndOpen.
 */
package app.tv;

import android.widget.TextView;

import com.vellenix.tv.LoginActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public final class LoginTask implements Runnable {
    @Override
    public final void run() {
        long requestId = this.requestId;
        LoginActivity activity = this.activity;
        String username = this.username;
        String password = this.password;
        String dns = this.dns;
        ArrayList accounts = this.accounts;
        JSONObject json = this.response;
        U0.d_2.e("this$0", activity);
        U0.d_2.e("$usernameFinal", username);
        U0.d_2.e("$passwordFinal", password);
        U0.d_2.e("$dnsFinal", dns);
        // A task whose requestId no longer equals loginStartTime belongs to an older attempt and
        // is dropped, and so is any result that arrives while loginInProgress is set.
        if (requestId == activity.loginStartTime && !activity.loginInProgress) {
            TextView inputUser = activity.inputUser;
            if (inputUser == null) {
                U0.d_2.h("inputUser");
                throw null;
            }
            inputUser.setText(username);
            TextView inputPass = activity.inputPass;
            if (inputPass == null) {
                U0.d_2.h("inputPass");
                throw null;
            }
            inputPass.setText(password);
            String macAddress = activity.macAddress;
            // org.json optString with no fallback returns "" for a missing key, so absent fields
            // reach saveSessionAndOpen as empty strings.
            String clientName = json.optString("nome_cliente");
            U0.d_2.b(clientName);
            String whatsapp = json.optString("whatsapp");
            U0.d_2.d("optString(...)", whatsapp);
            // The raw whatsapp value is passed through normalizePhone before it is saved.
            String phone = LoginActivity.normalizePhone(whatsapp);
            String expiry = json.optString("vencimento");
            U0.d_2.b(expiry);

            // The input fields are filled first, so the screen already shows the credentials when
            // saveSessionAndOpen runs.
            LoginActivity.saveSessionAndOpen(activity, macAddress, username, password, dns, accounts, clientName, phone, expiry);
        }
    }

    public final ArrayList accounts;
    public final LoginActivity activity;
    public final String dns;
    public final JSONObject response;
    public final String username;
    public final String password;
    public final long requestId;

    public LoginTask(long requestId, LoginActivity activity, String username, String password, String dns, ArrayList accounts, JSONObject response) {
        this.requestId = requestId;
        this.activity = activity;
        this.username = username;
        this.password = password;
        this.dns = dns;
        this.accounts = accounts;
        this.response = response;
    }
}
