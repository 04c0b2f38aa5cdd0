package app.tv;

/**
 * Value type for one game listing. All twelve fields take part in equals, hashCode and toString,
 * so a new field has to be added to all three.
 */
public final class GameItem {

    public final String liga;

    public final String data;

    public final String hora;

    public final String timeCasa;

    public final String logoCasa;

    public final String timeFora;

    public final String logoFora;

    public final String canal;

    public final String logoCanal;

    public final String status;

    public final String placarCasa;

    public final String placarFora;

    public GameItem(String liga, String data, String hora, String timeCasa, String logoCasa, String timeFora, String logoFora, String canal, String logoCanal, String status, String placarCasa, String placarFora) {
        U0.d_2.e("liga", liga);
        U0.d_2.e("data", data);
        U0.d_2.e("hora", hora);
        U0.d_2.e("timeCasa", timeCasa);
        U0.d_2.e("logoCasa", logoCasa);
        U0.d_2.e("timeFora", timeFora);
        U0.d_2.e("logoFora", logoFora);
        U0.d_2.e("canal", canal);
        U0.d_2.e("logoCanal", logoCanal);
        U0.d_2.e("status", status);
        U0.d_2.e("placarCasa", placarCasa);
        U0.d_2.e("placarFora", placarFora);
        this.liga = liga;
        this.data = data;
        this.hora = hora;
        this.timeCasa = timeCasa;
        this.logoCasa = logoCasa;
        this.timeFora = timeFora;
        this.logoFora = logoFora;
        this.canal = canal;
        this.logoCanal = logoCanal;
        this.status = status;
        this.placarCasa = placarCasa;
        this.placarFora = placarFora;
    }

    @Override
    public final boolean equals(Object other) {
        // Fields are compared in declaration order, and the first mismatch returns false.
        if (this == other) {
            return true;
        } else if (!(other instanceof GameItem)) {
            return false;
        } else {
            GameItem game = (GameItem) other;
            String ownLiga = this.liga;
            String otherLiga = game.liga;
            if (!U0.d_2.a(ownLiga, otherLiga)) {
                return false;
            } else if (!U0.d_2.a(this.data, game.data)) {
                return false;
            } else if (!U0.d_2.a(this.hora, game.hora)) {
                return false;
            } else if (!U0.d_2.a(this.timeCasa, game.timeCasa)) {
                return false;
            } else if (!U0.d_2.a(this.logoCasa, game.logoCasa)) {
                return false;
            } else if (!U0.d_2.a(this.timeFora, game.timeFora)) {
                return false;
            } else if (!U0.d_2.a(this.logoFora, game.logoFora)) {
                return false;
            } else if (!U0.d_2.a(this.canal, game.canal)) {
                return false;
            } else if (!U0.d_2.a(this.logoCanal, game.logoCanal)) {
                return false;
            } else if (!U0.d_2.a(this.status, game.status)) {
                return false;
            } else if (!U0.d_2.a(this.placarCasa, game.placarCasa)) {
                return false;
            } else {
                return U0.d_2.a(this.placarFora, game.placarFora);
            }
        }
    }

    @Override
    public final int hashCode() {
        // The hash is seeded from liga.hashCode() * 31, and placarFora.hashCode() is added last.
        // Both are called directly, so those two fields must be non-null whenever an item is
        // hashed. Equal items give equal hashes because equals uses the same twelve fields.
        int result = D.h_2.b(this.liga.hashCode() * 31, 31, this.data);
        result = D.h_2.b(result, 31, this.hora);
        result = D.h_2.b(result, 31, this.timeCasa);
        result = D.h_2.b(result, 31, this.logoCasa);
        result = D.h_2.b(result, 31, this.timeFora);
        result = D.h_2.b(result, 31, this.logoFora);
        result = D.h_2.b(result, 31, this.canal);
        result = D.h_2.b(result, 31, this.logoCanal);
        result = D.h_2.b(result, 31, this.status);
        result = D.h_2.b(result, 31, this.placarCasa);
        return this.placarFora.hashCode() + result;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("GameItem(liga=");
        builder.append(this.liga);
        builder.append(", data=");
        builder.append(this.data);
        builder.append(", hora=");
        builder.append(this.hora);
        builder.append(", timeCasa=");
        builder.append(this.timeCasa);
        builder.append(", logoCasa=");
        builder.append(this.logoCasa);
        builder.append(", timeFora=");
        builder.append(this.timeFora);
        builder.append(", logoFora=");
        builder.append(this.logoFora);
        builder.append(", canal=");
        builder.append(this.canal);
        builder.append(", logoCanal=");
        builder.append(this.logoCanal);
        builder.append(", status=");
        builder.append(this.status);
        builder.append(", placarCasa=");
        builder.append(this.placarCasa);
        builder.append(", placarFora=");
        return D.h_2.i(builder, this.placarFora, ")");
    }
}
