/*
 * Immutable record of one sports match: competition, time, date, status, the two teams, three
 * image URLs and a list of channels. The constructor rejects null for every field except canais.
 * equals, hashCode and toString all work over the ten Portuguese-named fields. competition, team1
 * and team2 copy competicao, time1 and time2, so code that reads the English names sees the same
 * strings.
 */
package app.tv;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class SportGameItem {
    /**
     * The only field without a null check; a null list is accepted here but makes hashCode throw.
     */
    public final List canais;
    public final String competicao;
    public final String dataJogo;
    public final String horario;
    public final String imgCompeticaoUrl;
    public final String imgTime1Url;
    public final String imgTime2Url;
    public final String status;
    public final String time1;
    public final String time2;
    // The same values under the names SortComparator reads.
    public final String competition, team1, team2;

    public SportGameItem(String competicao, String horario, String dataJogo, String status, String time1, String time2, String imgTime1Url, String imgTime2Url, String imgCompeticaoUrl, List canais) {
        Intrinsics.checkNotNullParameter(competicao, "competicao");
        Intrinsics.checkNotNullParameter(horario, "horario");
        Intrinsics.checkNotNullParameter(dataJogo, "dataJogo");
        Intrinsics.checkNotNullParameter(status, "status");
        Intrinsics.checkNotNullParameter(time1, "time1");
        Intrinsics.checkNotNullParameter(time2, "time2");
        Intrinsics.checkNotNullParameter(imgTime1Url, "imgTime1Url");
        Intrinsics.checkNotNullParameter(imgTime2Url, "imgTime2Url");
        Intrinsics.checkNotNullParameter(imgCompeticaoUrl, "imgCompeticaoUrl");
        // Fields are assigned directly from the arguments, with no trimming or copying of the
        // list.
        this.competicao = competicao;
        this.horario = horario;
        this.dataJogo = dataJogo;
        this.status = status;
        this.time1 = time1;
        this.time2 = time2;
        // Set from the same arguments as competicao, time1 and time2, so each alias always refers
        // to the same string as its original.
        this.competition = competicao;
        this.team1 = time1;
        this.team2 = time2;
        this.imgTime1Url = imgTime1Url;
        this.imgTime2Url = imgTime2Url;
        this.imgCompeticaoUrl = imgCompeticaoUrl;
        this.canais = canais;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SportGameItem)) {
            return false;
        }
        SportGameItem sportGameItem = (SportGameItem) obj;
        // Compares the ten original fields in declaration order; the aliases are left out, but
        // they always equal their originals. canais is compared with areEqual, which tolerates
        // null.
        return Intrinsics.areEqual(this.competicao, sportGameItem.competicao) && Intrinsics.areEqual(this.horario, sportGameItem.horario) && Intrinsics.areEqual(this.dataJogo, sportGameItem.dataJogo) && Intrinsics.areEqual(this.status, sportGameItem.status) && Intrinsics.areEqual(this.time1, sportGameItem.time1) && Intrinsics.areEqual(this.time2, sportGameItem.time2) && Intrinsics.areEqual(this.imgTime1Url, sportGameItem.imgTime1Url) && Intrinsics.areEqual(this.imgTime2Url, sportGameItem.imgTime2Url) && Intrinsics.areEqual(this.imgCompeticaoUrl, sportGameItem.imgCompeticaoUrl) && Intrinsics.areEqual(this.canais, sportGameItem.canais);
    }

    @Override
    public final int hashCode() {
        // A polynomial in 31: competicao is multiplied by 31 nine times and canais is added
        // unscaled. Overflow wraps silently, and equal items still hash alike. For example, with
        // competicao hashing to 1 and everything else to 0, the result is 31^9 wrapped to an int.
        return this.canais.hashCode() + ((((((((this.competicao.hashCode() * 31 + this.horario.hashCode()) * 31 + this.dataJogo.hashCode()) * 31 + this.status.hashCode()) * 31 + this.time1.hashCode()) * 31 + this.time2.hashCode()) * 31 + this.imgTime1Url.hashCode()) * 31 + this.imgTime2Url.hashCode()) * 31 + this.imgCompeticaoUrl.hashCode()) * 31;
    }

    @Override
    public final String toString() {
        // Prints only the Portuguese-named fields; the English aliases repeat three of them.
        return "SportGameItem(competicao=" + this.competicao + ", horario=" + this.horario + ", dataJogo=" + this.dataJogo + ", status=" + this.status + ", time1=" + this.time1 + ", time2=" + this.time2 + ", imgTime1Url=" + this.imgTime1Url + ", imgTime2Url=" + this.imgTime2Url + ", imgCompeticaoUrl=" + this.imgCompeticaoUrl + ", canais=" + this.canais + ')';
    }
}
