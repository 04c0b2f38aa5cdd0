package app.tv;

import java.util.ArrayList;

import util.Formatter;

public final class DeviceAuthorizationResult {
    public final String blockCode;
    public final String blockMessage;
    public final String customerName;
    public final String dns;
    public final ArrayList dnsList;
    public final String dueDate;
    public final AuthorizationKind kind;
    public final String pass;
    public final String rawStatus;
    public final String user;
    public final String whatsapp;

    // Bits of the mask select which arguments fall back to their defaults
    public DeviceAuthorizationResult(AuthorizationKind authorizationKind, String str, String str2, String str3, String str4, String str5, String str6, ArrayList arrayList, String str7, String str8, String str9, int i) {
        if ((i & 2) != 0) {
            str = "";
        }
        if ((i & 4) != 0) {
            str2 = "";
        }
        if ((i & 8) != 0) {
            str3 = "";
        }
        if ((i & 16) != 0) {
            str4 = "";
        }
        if ((i & 32) != 0) {
            str5 = "";
        }
        if ((i & 64) != 0) {
            str6 = "";
        }
        if ((i & 128) != 0) {
            // A defaulted dnsList is a new empty list for each instance, so instances never share
            // it.
            arrayList = new ArrayList();
        }
        if ((i & 256) != 0) {
            str7 = "";
        }
        if ((i & 512) != 0) {
            str8 = "";
        }
        if ((i & 1024) != 0) {
            str9 = "";
        }
        // These labels use nome and vencimento for customerName and dueDate, as toString does.
        U0.d_2.e("dns", str);
        U0.d_2.e("user", str2);
        U0.d_2.e("pass", str3);
        U0.d_2.e("nome", str4);
        U0.d_2.e("whatsapp", str5);
        U0.d_2.e("vencimento", str6);
        U0.d_2.e("dnsList", arrayList);
        U0.d_2.e("blockMessage", str7);
        U0.d_2.e("blockCode", str8);
        U0.d_2.e("rawStatus", str9);
        this.kind = authorizationKind;
        this.dns = str;
        this.user = str2;
        this.pass = str3;
        this.customerName = str4;
        this.whatsapp = str5;
        this.dueDate = str6;
        this.dnsList = arrayList;
        this.blockMessage = str7;
        this.blockCode = str8;
        this.rawStatus = str9;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DeviceAuthorizationResult)) {
            return false;
        }
        DeviceAuthorizationResult deviceAuthorizationResult = (DeviceAuthorizationResult) obj;
        // kind is compared by reference, and it must be non-null for hashCode.
        return this.kind == deviceAuthorizationResult.kind && U0.d_2.a(this.dns, deviceAuthorizationResult.dns) && U0.d_2.a(this.user, deviceAuthorizationResult.user) && U0.d_2.a(this.pass, deviceAuthorizationResult.pass) && U0.d_2.a(this.customerName, deviceAuthorizationResult.customerName) && U0.d_2.a(this.whatsapp, deviceAuthorizationResult.whatsapp) && U0.d_2.a(this.dueDate, deviceAuthorizationResult.dueDate) && U0.d_2.a(this.dnsList, deviceAuthorizationResult.dnsList) && U0.d_2.a(this.blockMessage, deviceAuthorizationResult.blockMessage) && U0.d_2.a(this.blockCode, deviceAuthorizationResult.blockCode) && U0.d_2.a(this.rawStatus, deviceAuthorizationResult.rawStatus);
    }

    public final int hashCode() {
        return this.rawStatus.hashCode() + Formatter.combine(Formatter.combine((this.dnsList.hashCode() + Formatter.combine(Formatter.combine(Formatter.combine(Formatter.combine(Formatter.combine(Formatter.combine(this.kind.hashCode() * 31, 31, this.dns), 31, this.user), 31, this.pass), 31, this.customerName), 31, this.whatsapp), 31, this.dueDate)) * 31, 31, this.blockMessage), 31, this.blockCode);
    }

    /**
     * Every field is printed, pass included, under the labels checked in the constructor.
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder("DeviceAuthorizationResult(kind=");
        sb.append(this.kind);
        sb.append(", dns=");
        sb.append(this.dns);
        sb.append(", user=");
        sb.append(this.user);
        sb.append(", pass=");
        sb.append(this.pass);
        sb.append(", nome=");
        sb.append(this.customerName);
        sb.append(", whatsapp=");
        sb.append(this.whatsapp);
        sb.append(", vencimento=");
        sb.append(this.dueDate);
        sb.append(", dnsList=");
        sb.append(this.dnsList);
        sb.append(", blockMessage=");
        sb.append(this.blockMessage);
        sb.append(", blockCode=");
        sb.append(this.blockCode);
        sb.append(", rawStatus=");
        return Formatter.finish(sb, this.rawStatus, ")");
    }
}
