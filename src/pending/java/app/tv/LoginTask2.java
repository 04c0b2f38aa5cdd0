/*
 * Sends an authentication request built by LoginActivity and turns the outcome into a UI task run
 * through runOnUiThread. An accepted status yields a LoginTask carrying the credentials, a DNS
 * list, the dns string and the parsed JSON. A rejected status, a failed response or a thrown
 * exception yields a DeferredLoginTask carrying a message. Every UI task also receives startTime.
 */
package app.tv;

import com.vellenix.tv.LoginActivity;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

import T0.a_2;
import U0.e_2;
import b1.i_2;
import b1.q_2;
import c1.s_2;
import c1.u_2;
import c1.x_2;
import c1.y_2;
import g1.h_2;
import app.io.l_2;

public final class LoginTask2 extends e_2 implements a_2 {
    public final LoginActivity activity;
    public final String defaultPassword;
    public final String defaultUsername;
    public final String server;
    public final long startTime;
    public final String username;

    public LoginTask2(LoginActivity loginActivity, String str, String str2, String str3, String str4, long j) {
        super(0);
        this.activity = loginActivity;
        this.username = str;
        this.defaultUsername = str2;
        this.defaultPassword = str3;
        this.server = str4;
        this.startTime = j;
    }

    @Override
    public final Object a() {
        LoginActivity loginActivity = this.activity;
        String str5 = "N\u00e3o foi poss\u00edvel validar seu acesso agora";
        try {
            s_2 httpClient = loginActivity.httpClient;
            // The request combines the entered username, both defaults, the server and the
            // activity's macAddress.
            u_2 buildAuthRequest = LoginActivity.buildAuthRequest(loginActivity, this.username, this.defaultUsername, this.defaultPassword, this.server, loginActivity.macAddress);
            httpClient.getClass();
            x_2 execute = new h_2(httpClient, buildAuthRequest).c();
            long j = this.startTime;
            // The response is closed on every path; a failure while handling it is attached to the close
            try {
                // When execute.j() is false, the body is not read and the generic message is
                // shown.
                if (!execute.j()) {
                    loginActivity.runOnUiThread(new DeferredLoginTask(j, loginActivity, "N\u00e3o foi poss\u00edvel validar seu acesso agora"));
                } else {
                    String str6 = null;
                    y_2 responseBody = execute.g;
                    if (responseBody != null) {
                        str6 = i_2.i0(responseBody.l()).toString();
                    }
                    JSONObject jSONObject;
                    try {
                        // A missing body becomes "", which JSONObject rejects, so the fallback
                        // yields an empty object. Its status is then "", and the login goes down
                        // the error path through mapLoginError.
                        jSONObject = new JSONObject(str6 == null ? "" : str6);
                    } catch (Exception unused) {
                        jSONObject = new JSONObject();
                    }
                    // Lower-casing with Locale.US keeps the comparison independent of the device
                    // language, so "OK" and "Success" are also accepted.
                    String status = i_2.i0(jSONObject.optString("status")).toString().toLowerCase(Locale.US);
                    if (l_2.v(new String[]{"ok", "success"}).contains(status)) {
                        ArrayList copyList = H0.g_2.o0(LoginActivity.parseDnsList(loginActivity, jSONObject));
                        String dns = "";
                        if (q_2.F("")) {
                            dns = i_2.l0(i_2.i0(jSONObject.optString("dns_selected")).toString(), '/');
                        }
                        String trim = i_2.i0(jSONObject.optString("username")).toString();
                        // When q_2.F is true for the returned value, the default passed to the
                        // constructor is sent on instead; the password below follows the same
                        // rule.
                        if (q_2.F(trim)) {
                            trim = this.defaultUsername;
                        }
                        String trim2 = i_2.i0(jSONObject.optString("password")).toString();
                        if (q_2.F(trim2)) {
                            trim2 = this.defaultPassword;
                        }
                        loginActivity.runOnUiThread(new LoginTask(j, loginActivity, trim, trim2, dns, copyList, jSONObject));
                    } else {
                        String mapLoginError = LoginActivity.mapLoginError(loginActivity, jSONObject);
                        loginActivity.runOnUiThread(new DeferredLoginTask(j, loginActivity, mapLoginError));
                    }
                }
            } catch (Throwable th) {
                l_2.f(execute, th);
                // The rethrown exception reaches the outer catch, so a parsing failure still ends
                // in a DeferredLoginTask. An Error is not an Exception, so it escapes.
                throw th;
            }
            l_2.f(execute, null);
        } catch (Exception e) {
            int i = LoginActivity.FLAG_NONE;
            loginActivity.getClass();
            // Timeouts, refused or failed connections, unknown hosts and other socket or
            // interrupted I/O failures get the connection message; any other exception gets the
            // generic one.
            if (!(e instanceof SocketTimeoutException) && !(e instanceof ConnectException) && !(e instanceof UnknownHostException) && !(e instanceof SocketException) && !(e instanceof InterruptedIOException)) {
                str5 = "N\u00e3o foi poss\u00edvel validar seu acesso agora";
            } else {
                str5 = "Erro de conex\u00e3o. Verifique sua internet";
            }
            loginActivity.runOnUiThread(new DeferredLoginTask(this.startTime, loginActivity, str5));
        }
        return G0.g_2.c;
    }
}
