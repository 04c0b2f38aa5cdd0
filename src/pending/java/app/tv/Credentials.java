package app.tv;

/**
 * Each field is passed to U0.d_2.e with its own name before it is assigned.
 */
public final class Credentials {
    public final String dns;
    public final String dnsListJson;
    public final String nome;
    public final String password;
    public final String username;
    public final String vencimento;
    public final String whatsapp;

    public Credentials(String dns, String username, String password, String dnsListJson, String nome, String whatsapp, String vencimento) {
        U0.d_2.e("dns", dns);
        U0.d_2.e("username", username);
        U0.d_2.e("password", password);
        U0.d_2.e("dnsListJson", dnsListJson);
        U0.d_2.e("nome", nome);
        U0.d_2.e("whatsapp", whatsapp);
        U0.d_2.e("vencimento", vencimento);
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
        // All seven fields take part in equality, matching the fields fed into hashCode.
        return other instanceof Credentials ? U0.d_2.a(this.dns, ((Credentials)other).dns) && U0.d_2.a(this.username, ((Credentials)other).username) && U0.d_2.a(this.password, ((Credentials)other).password) && U0.d_2.a(this.dnsListJson, ((Credentials)other).dnsListJson) && U0.d_2.a(this.nome, ((Credentials)other).nome) && U0.d_2.a(this.whatsapp, ((Credentials)other).whatsapp) && U0.d_2.a(this.vencimento, ((Credentials)other).vencimento) : false;
    }

    /**
     * Only dns, username and password decide this; nome, whatsapp and vencimento are ignored.
     */
    public final boolean hasCredentials() {
        return (!b1.q_2.F(this.dns) && !b1.q_2.F(this.username) && !b1.q_2.F(this.password) ? 1 : 0) != 0;
    }

    @Override
    public final int hashCode() {
        // Calls hashCode on dns and vencimento directly. dns is multiplied by 31 first, and
        // vencimento is added last.
        return this.vencimento.hashCode() + D.h_2.b(D.h_2.b(D.h_2.b(D.h_2.b(D.h_2.b(this.dns.hashCode() * 31, 31, this.username), 31, this.password), 31, this.dnsListJson), 31, this.nome), 31, this.whatsapp);
    }

    @Override
    public final String toString() {
        return D.h_2.i(new StringBuilder("Credentials(dns=").append(this.dns).append(", username=").append(this.username)
                .append(", password=").append(this.password).append(", dnsListJson=").append(this.dnsListJson).append(", nome=").append(this.nome)
                .append(", whatsapp=").append(this.whatsapp).append(", vencimento="), this.vencimento, ")");
    }
}
