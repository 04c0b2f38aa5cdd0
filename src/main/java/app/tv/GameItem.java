/*
 * Immutable value holding one game listing: league, date, time, home and away teams with logos,
 * channel with logo, status and both scores. The twelve original fields are mirrored into
 * English-named alias fields that other readers use. Equality, hashing and toString cover only the
 * twelve original fields, which is enough because the constructor fills each alias from the same
 * argument.
 */
package app.tv;

import kotlin.jvm.internal.Intrinsics;
public final class GameItem {

    /**
     * All twelve original fields are final and non-null, because the constructor rejects a null
     * argument before any field is assigned.
     */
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

    // The same values under the names MixedListAdapter and SortComparator read.
    public final String league, date, time, homeTeam, homeLogo, awayTeam, awayLogo, channel, channelLogo, homeScore, awayScore;

    public GameItem(String liga, String data, String hora, String timeCasa, String logoCasa, String timeFora, String logoFora, String canal, String logoCanal, String status, String placarCasa, String placarFora) {
        // Each parameter is checked before any assignment, so a null anywhere fails construction
        // without leaving a partly filled object.
        Intrinsics.checkNotNullParameter(liga, "liga");
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(hora, "hora");
        Intrinsics.checkNotNullParameter(timeCasa, "timeCasa");
        Intrinsics.checkNotNullParameter(logoCasa, "logoCasa");
        Intrinsics.checkNotNullParameter(timeFora, "timeFora");
        Intrinsics.checkNotNullParameter(logoFora, "logoFora");
        Intrinsics.checkNotNullParameter(canal, "canal");
        Intrinsics.checkNotNullParameter(logoCanal, "logoCanal");
        Intrinsics.checkNotNullParameter(status, "status");
        Intrinsics.checkNotNullParameter(placarCasa, "placarCasa");
        Intrinsics.checkNotNullParameter(placarFora, "placarFora");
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
        // Each alias receives the same reference as its original field, so for example league and
        // liga always hold the same string.
        this.league = liga;
        this.date = data;
        this.time = hora;
        this.homeTeam = timeCasa;
        this.homeLogo = logoCasa;
        this.awayTeam = timeFora;
        this.awayLogo = logoFora;
        this.channel = canal;
        this.channelLogo = logoCanal;
        this.homeScore = placarCasa;
        this.awayScore = placarFora;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof GameItem)) {
            return false;
        } else {
            GameItem game = (GameItem) other;
            String ownLiga = this.liga;
            String otherLiga = game.liga;
            if (!Intrinsics.areEqual(ownLiga, otherLiga)) {
                return false;
            } else if (!Intrinsics.areEqual(this.data, game.data)) {
                return false;
            } else if (!Intrinsics.areEqual(this.hora, game.hora)) {
                return false;
            } else if (!Intrinsics.areEqual(this.timeCasa, game.timeCasa)) {
                return false;
            } else if (!Intrinsics.areEqual(this.logoCasa, game.logoCasa)) {
                return false;
            } else if (!Intrinsics.areEqual(this.timeFora, game.timeFora)) {
                return false;
            } else if (!Intrinsics.areEqual(this.logoFora, game.logoFora)) {
                return false;
            } else if (!Intrinsics.areEqual(this.canal, game.canal)) {
                return false;
            } else if (!Intrinsics.areEqual(this.logoCanal, game.logoCanal)) {
                return false;
            } else if (!Intrinsics.areEqual(this.status, game.status)) {
                return false;
            } else if (!Intrinsics.areEqual(this.placarCasa, game.placarCasa)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.placarFora, game.placarFora);
            }
        }
    }

    @Override
    public final int hashCode() {
        // A 31-based polynomial over the twelve fields in declaration order. Starting from hashes
        // a and b, the first step gives (a*31+b)*31, each later field is added and the sum is
        // multiplied by 31, and placarFora is added last without multiplying; int overflow simply
        // wraps. No field can be null here, so each hashCode call is direct.
        int result = (this.liga.hashCode() * 31 + this.data.hashCode()) * 31;
        result = (result + this.hora.hashCode()) * 31;
        result = (result + this.timeCasa.hashCode()) * 31;
        result = (result + this.logoCasa.hashCode()) * 31;
        result = (result + this.timeFora.hashCode()) * 31;
        result = (result + this.logoFora.hashCode()) * 31;
        result = (result + this.canal.hashCode()) * 31;
        result = (result + this.logoCanal.hashCode()) * 31;
        result = (result + this.status.hashCode()) * 31;
        result = (result + this.placarCasa.hashCode()) * 31;
        return this.placarFora.hashCode() + result;
    }

    @Override
    public final String toString() {
        // Produces "GameItem(liga=..., data=..., ..., placarFora=...)" using the original field
        // names, not the aliases.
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
        return builder.append(this.placarFora).append(')').toString();
    }
}
