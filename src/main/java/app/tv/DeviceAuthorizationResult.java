/*
 * Immutable holder of one device authorization outcome: an AuthorizationKind plus credentials,
 * customer details, a list of addresses and block information. The constructor takes a bit mask so
 * callers pass only the values they have. Each defaulted string becomes empty and dnsList becomes
 * a new list, and then every value except kind is null-checked. equals, hashCode and toString
 * cover all eleven fields.
 */
package app.tv;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceAuthorizationResult {
    public final String blockCode;
    public final String blockMessage;
    public final String customerName;
    public final String dns;
    /**
     * Stores the reference it is given, or a new empty list when bit 128 of the mask is set.
     */
    public final ArrayList dnsList;
    public final String dueDate;
    /**
     * The only field that is neither defaultable nor null-checked; equals compares it with ==,
     * which is valid for enum constants.
     */
    public final AuthorizationKind kind;
    public final String pass;
    public final String rawStatus;
    public final String user;
    public final String whatsapp;

    // Bits of the mask select which arguments fall back to their defaults
    public DeviceAuthorizationResult(AuthorizationKind authorizationKind, String str, String str2, String str3, String str4, String str5, String str6, ArrayList arrayList, String str7, String str8, String str9, int i) {
        // No bit resets kind; the lowest bit used is 2, for dns. Example: mask 1792 (256 + 512 +
        // 1024) keeps the caller's first eight values and blanks blockMessage, blockCode and
        // rawStatus; mask 2046 leaves only kind as passed.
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
        // The checks run after defaulting, so a null argument passes only when its bit is set;
        // otherwise the check throws and names the parameter. Messages use nome and vencimento for
        // customerName and dueDate, the same labels that toString prints.
        Intrinsics.checkNotNullParameter(str, "dns");
        Intrinsics.checkNotNullParameter(str2, "user");
        Intrinsics.checkNotNullParameter(str3, "pass");
        Intrinsics.checkNotNullParameter(str4, "nome");
        Intrinsics.checkNotNullParameter(str5, "whatsapp");
        Intrinsics.checkNotNullParameter(str6, "vencimento");
        Intrinsics.checkNotNullParameter(arrayList, "dnsList");
        Intrinsics.checkNotNullParameter(str7, "blockMessage");
        Intrinsics.checkNotNullParameter(str8, "blockCode");
        Intrinsics.checkNotNullParameter(str9, "rawStatus");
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
        return this.kind == deviceAuthorizationResult.kind && Intrinsics.areEqual(this.dns, deviceAuthorizationResult.dns) && Intrinsics.areEqual(this.user, deviceAuthorizationResult.user) && Intrinsics.areEqual(this.pass, deviceAuthorizationResult.pass) && Intrinsics.areEqual(this.customerName, deviceAuthorizationResult.customerName) && Intrinsics.areEqual(this.whatsapp, deviceAuthorizationResult.whatsapp) && Intrinsics.areEqual(this.dueDate, deviceAuthorizationResult.dueDate) && Intrinsics.areEqual(this.dnsList, deviceAuthorizationResult.dnsList) && Intrinsics.areEqual(this.blockMessage, deviceAuthorizationResult.blockMessage) && Intrinsics.areEqual(this.blockCode, deviceAuthorizationResult.blockCode) && Intrinsics.areEqual(this.rawStatus, deviceAuthorizationResult.rawStatus);
    }

    public final int hashCode() {
        // Folds the fields with multiplier 31 in constructor order, matching the set that equals
        // compares; kind must be non-null here, or hashCode throws.
        return this.rawStatus.hashCode() + (((this.dnsList.hashCode() + ((((((this.kind.hashCode() * 31 + this.dns.hashCode()) * 31 + this.user.hashCode()) * 31 + this.pass.hashCode()) * 31 + this.customerName.hashCode()) * 31 + this.whatsapp.hashCode()) * 31 + this.dueDate.hashCode()) * 31) * 31 + this.blockMessage.hashCode()) * 31 + this.blockCode.hashCode()) * 31;
    }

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
        return sb.append(this.rawStatus).append(')').toString();
    }
}
