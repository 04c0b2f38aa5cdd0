/*
 * Holds one immutable set of seven login and account strings with value equality, so two instances
 * with the same strings compare and hash alike. hasCredentials is the only content check: it looks
 * at dns, username and password and ignores the other four fields.
 */
package app.tv;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
/**
 * Each field is passed to Intrinsics.checkNotNullParameter with its own name before it is assigned.
 */
public final class Credentials {
    public final String dns;
    public final String dnsListJson;
    public final String nome;
    public final String password;
    public final String username;
    public final String vencimento;
    public final String whatsapp;

    /**
     * The argument order differs from the field declaration order: dns, username, password,
     * dnsListJson, nome, whatsapp, vencimento.
     */
    public Credentials(String dns, String username, String password, String dnsListJson, String nome, String whatsapp, String vencimento) {
        Intrinsics.checkNotNullParameter(dns, "dns");
        Intrinsics.checkNotNullParameter(username, "username");
        Intrinsics.checkNotNullParameter(password, "password");
        Intrinsics.checkNotNullParameter(dnsListJson, "dnsListJson");
        Intrinsics.checkNotNullParameter(nome, "nome");
        Intrinsics.checkNotNullParameter(whatsapp, "whatsapp");
        Intrinsics.checkNotNullParameter(vencimento, "vencimento");
        this.dns = dns;
        this.username = username;
        this.password = password;
        this.dnsListJson = dnsListJson;
        this.nome = nome;
        this.whatsapp = whatsapp;
        this.vencimento = vencimento;
    }

    @Override
    public final boolean equals(Object other) {
        if(this == other) {
            return true;
        }
        // Returns true only for another Credentials whose seven fields all match by string
        // equality. Any other type, including null, gives false.
        return other instanceof Credentials ? Intrinsics.areEqual(this.dns, ((Credentials)other).dns) && Intrinsics.areEqual(this.username, ((Credentials)other).username) && Intrinsics.areEqual(this.password, ((Credentials)other).password) && Intrinsics.areEqual(this.dnsListJson, ((Credentials)other).dnsListJson) && Intrinsics.areEqual(this.nome, ((Credentials)other).nome) && Intrinsics.areEqual(this.whatsapp, ((Credentials)other).whatsapp) && Intrinsics.areEqual(this.vencimento, ((Credentials)other).vencimento) : false;
    }

    public final boolean hasCredentials() {
        // isBlank treats empty and whitespace-only strings alike. For example, dns "host",
        // username "u" and password "  " returns false.
        return (!StringsKt.isBlank(this.dns) && !StringsKt.isBlank(this.username) && !StringsKt.isBlank(this.password) ? 1 : 0) != 0;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in constructor order with multiplier 31, vencimento last, so equal
        // objects always hash equally. The constructor checks guarantee that no field is null
        // here.
        return this.vencimento.hashCode() + (((((this.dns.hashCode() * 31 + this.username.hashCode()) * 31 + this.password.hashCode()) * 31 + this.dnsListJson.hashCode()) * 31 + this.nome.hashCode()) * 31 + this.whatsapp.hashCode()) * 31;
    }

    @Override
    public final String toString() {
        // Prints all seven fields verbatim in constructor order.
        return new StringBuilder("Credentials(dns=").append(this.dns).append(", username=").append(this.username)
                .append(", password=").append(this.password).append(", dnsListJson=").append(this.dnsListJson).append(", nome=").append(this.nome)
                .append(", whatsapp=").append(this.whatsapp).append(", vencimento=").append(this.vencimento).append(')').toString();
    }
}
