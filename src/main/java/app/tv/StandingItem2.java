/*
 * Holds one table row as eleven required strings and exposes nine of them a second time under
 * English field names. equals, hashCode and toString use only the eleven original fields; the
 * aliases always hold the same references, so they never change the outcome. Values stay strings
 * with no parsing, so "10" and "010" in the same column make two rows unequal.
 */
package app.tv;

import kotlin.jvm.internal.Intrinsics;

public final class StandingItem2 {
    public final String posicao;
    public final String time;
    public final String escudo;
    public final String jogos;
    public final String vitorias;
    public final String empates;
    public final String derrotas;
    public final String golsPro;
    public final String golsContra;
    public final String saldo;
    public final String pontos;
    // The same values under the names MixedListAdapter reads.
    public final String position, team, badge, played, wins, draws, losses, goalDifference, points;

    public StandingItem2(String posicao, String time, String escudo, String jogos, String vitorias, String empates, String derrotas, String golsPro, String golsContra, String saldo, String pontos) {
        // Each check throws as soon as its argument is null, naming the parameter, before any
        // field is set, so no half-built row exists.
        Intrinsics.checkNotNullParameter(posicao, "posicao");
        Intrinsics.checkNotNullParameter(time, "time");
        Intrinsics.checkNotNullParameter(escudo, "escudo");
        Intrinsics.checkNotNullParameter(jogos, "jogos");
        Intrinsics.checkNotNullParameter(vitorias, "vitorias");
        Intrinsics.checkNotNullParameter(empates, "empates");
        Intrinsics.checkNotNullParameter(derrotas, "derrotas");
        Intrinsics.checkNotNullParameter(golsPro, "golsPro");
        Intrinsics.checkNotNullParameter(golsContra, "golsContra");
        Intrinsics.checkNotNullParameter(saldo, "saldo");
        Intrinsics.checkNotNullParameter(pontos, "pontos");
        this.posicao = posicao;
        this.time = time;
        this.escudo = escudo;
        this.jogos = jogos;
        this.vitorias = vitorias;
        this.empates = empates;
        this.derrotas = derrotas;
        this.golsPro = golsPro;
        this.golsContra = golsContra;
        this.saldo = saldo;
        this.pontos = pontos;
        // Aliases copy the same references, and since all fields are final they cannot drift
        // apart. golsPro and golsContra get no alias, and goalDifference takes saldo.
        this.position = posicao;
        this.team = time;
        this.badge = escudo;
        this.played = jogos;
        this.wins = vitorias;
        this.draws = empates;
        this.losses = derrotas;
        this.goalDifference = saldo;
        this.points = pontos;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StandingItem2)) {
            return false;
        }
        StandingItem2 other = (StandingItem2) obj;
        // Fields are compared in declaration order and the first mismatch returns false; areEqual
        // also treats two nulls as equal, though the constructor never lets a null in.
        if (!Intrinsics.areEqual(this.posicao, other.posicao)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.time, other.time)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.escudo, other.escudo)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.jogos, other.jogos)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.vitorias, other.vitorias)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.empates, other.empates)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.derrotas, other.derrotas)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.golsPro, other.golsPro)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.golsContra, other.golsContra)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.saldo, other.saldo)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.pontos, other.pontos)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Horner's scheme over the eleven fields in order, h = h * 31 + field.hashCode(), with int
        // overflow wrapping; adding pontos outside the parentheses gives the same sum as adding it
        // last. Equal rows hold equal strings, so they always hash alike.
        return this.pontos.hashCode() + (((((((((this.posicao.hashCode() * 31 + this.time.hashCode()) * 31 + this.escudo.hashCode()) * 31 + this.jogos.hashCode()) * 31 + this.vitorias.hashCode()) * 31 + this.empates.hashCode()) * 31 + this.derrotas.hashCode()) * 31 + this.golsPro.hashCode()) * 31 + this.golsContra.hashCode()) * 31 + this.saldo.hashCode()) * 31;
    }

    public final String toString() {
        // Lists the eleven original fields in constructor order; the aliases are not printed.
        return new StringBuilder("StandingItem(posicao=").append(this.posicao).append(", time=").append(this.time)
                .append(", escudo=").append(this.escudo).append(", jogos=").append(this.jogos).append(", vitorias=").append(this.vitorias)
                .append(", empates=").append(this.empates).append(", derrotas=").append(this.derrotas).append(", golsPro=").append(this.golsPro)
                .append(", golsContra=").append(this.golsContra).append(", saldo=").append(this.saldo).append(", pontos=").append(this.pontos).append(')').toString();
    }
}
