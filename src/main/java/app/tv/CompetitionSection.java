/*
 * Holds one titled section of a competition listing: a title, a note and a list of entries. The
 * constructor stores the same three arguments under two sets of public field names. Equality,
 * hashing and the string form read only the Portuguese-named set.
 */
package app.tv;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class CompetitionSection {
    public final String titulo;
    public final String observacao;
    public final List itens;
    // The same values under the names ClassificacaoActivity reads.
    public final String title, note;
    public final List items;

    public CompetitionSection(String titulo, String observacao, List itens) {
        Intrinsics.checkNotNullParameter(titulo, "titulo");
        Intrinsics.checkNotNullParameter(observacao, "observacao");
        this.titulo = titulo;
        this.observacao = observacao;
        this.itens = itens;
        this.title = titulo;
        this.note = observacao;
        this.items = itens;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CompetitionSection)) {
            return false;
        }
        CompetitionSection competitionSection = (CompetitionSection) obj;
        if (!Intrinsics.areEqual(this.titulo, competitionSection.titulo)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.observacao, competitionSection.observacao)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.itens, competitionSection.itens)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Uses the usual multiply-by-31 chain in the order titulo, observacao, itens; for example,
        // field hashes 1, 2 and 3 give (1*31+2)*31+3 = 1026.
        return this.itens.hashCode() + (this.titulo.hashCode() * 31 + this.observacao.hashCode()) * 31;
    }

    @Override
    public final String toString() {
        return "CompetitionSection(titulo=" + this.titulo + ", observacao=" + this.observacao + ", itens=" + this.itens + ")";
    }
}
