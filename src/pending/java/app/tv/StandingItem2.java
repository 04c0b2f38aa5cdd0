package app.tv;

import format.Formatter;
import runtime.Checks;

/**
 * Immutable row of a league standings table. Every value, numbers included, is kept as a String,
 * exactly as given.
 */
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

    public StandingItem2(String posicao, String time, String escudo, String jogos, String vitorias, String empates, String derrotas, String golsPro, String golsContra, String saldo, String pontos) {
        // All eleven arguments are checked before any field is assigned. If a check throws, no
        // partly filled object exists.
        Checks.checkParam("posicao", posicao);
        Checks.checkParam("time", time);
        Checks.checkParam("escudo", escudo);
        Checks.checkParam("jogos", jogos);
        Checks.checkParam("vitorias", vitorias);
        Checks.checkParam("empates", empates);
        Checks.checkParam("derrotas", derrotas);
        Checks.checkParam("golsPro", golsPro);
        Checks.checkParam("golsContra", golsContra);
        Checks.checkParam("saldo", saldo);
        Checks.checkParam("pontos", pontos);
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
    }

    /**
     * Two rows are equal only when all eleven fields match, compared in declaration order. Keep
     * this in step with hashCode and toString whenever a field is added or removed.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StandingItem2)) {
            return false;
        }
        StandingItem2 other = (StandingItem2) obj;
        if (!Checks.equal(this.posicao, other.posicao)) {
            return false;
        }
        if (!Checks.equal(this.time, other.time)) {
            return false;
        }
        if (!Checks.equal(this.escudo, other.escudo)) {
            return false;
        }
        if (!Checks.equal(this.jogos, other.jogos)) {
            return false;
        }
        if (!Checks.equal(this.vitorias, other.vitorias)) {
            return false;
        }
        if (!Checks.equal(this.empates, other.empates)) {
            return false;
        }
        if (!Checks.equal(this.derrotas, other.derrotas)) {
            return false;
        }
        if (!Checks.equal(this.golsPro, other.golsPro)) {
            return false;
        }
        if (!Checks.equal(this.golsContra, other.golsContra)) {
            return false;
        }
        if (!Checks.equal(this.saldo, other.saldo)) {
            return false;
        }
        if (!Checks.equal(this.pontos, other.pontos)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // The hash starts from posicao times 31 and folds in each following field with
        // Formatter.combine and 31. pontos is added last, without a multiplier.
        return this.pontos.hashCode() + Formatter.combine(Formatter.combine(Formatter.combine(Formatter.combine(Formatter.combine(Formatter.combine(Formatter.combine(Formatter.combine(Formatter.combine(this.posicao.hashCode() * 31, 31, this.time), 31, this.escudo), 31, this.jogos), 31, this.vitorias), 31, this.empates), 31, this.derrotas), 31, this.golsPro), 31, this.golsContra), 31, this.saldo);
    }

    public final String toString() {
        // The output starts with "StandingItem(" and lists the fields in declaration order.
        // Formatter.appendLast adds pontos and the closing parenthesis.
        return Formatter.appendLast(new StringBuilder("StandingItem(posicao=").append(this.posicao).append(", time=").append(this.time)
                .append(", escudo=").append(this.escudo).append(", jogos=").append(this.jogos).append(", vitorias=").append(this.vitorias)
                .append(", empates=").append(this.empates).append(", derrotas=").append(this.derrotas).append(", golsPro=").append(this.golsPro)
                .append(", golsContra=").append(this.golsContra).append(", saldo=").append(this.saldo).append(", pontos="), this.pontos, ")");
    }
}
