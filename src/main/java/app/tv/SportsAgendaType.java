/*
 * Fixed set of sports agenda entries, each pairing a display title with a description line. The
 * constructor stores both strings unchanged, and declaration order defines each constant's
 * ordinal.
 */
package app.tv;

public enum SportsAgendaType {

    JOGOS_HOJE("Jogos de hoje", "Agenda do dia"),

    JOGOS_AMANHA("Jogos de amanhã", "Agenda do próximo dia"),

    BRASILEIRAO("Brasileirão", "Classificação atual"),

    COPA_DO_BRASIL("Copa do Brasil", "Classificação e mata-mata"),

    LIBERTADORES("Libertadores", "Classificação continental");



    public final String description;

    public final String title;



    private SportsAgendaType(String str, String str2) {

        this.title = str;

        this.description = str2;

    }

}
