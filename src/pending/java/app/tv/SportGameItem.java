package app.tv;

import java.util.List;

/**
 * Immutable value for one game. It is compared and hashed on all ten fields.
 */
public final class SportGameItem {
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

    /**
     * The nine strings go through the named check, but canais does not. hashCode calls
     * canais.hashCode() directly, so a null list only fails once the item is hashed.
     */
    public SportGameItem(String competicao, String horario, String dataJogo, String status, String time1, String time2, String imgTime1Url, String imgTime2Url, String imgCompeticaoUrl, List canais) {
        U0.d_2.e("competicao", competicao);
        U0.d_2.e("horario", horario);
        U0.d_2.e("dataJogo", dataJogo);
        U0.d_2.e("status", status);
        U0.d_2.e("time1", time1);
        U0.d_2.e("time2", time2);
        U0.d_2.e("imgTime1Url", imgTime1Url);
        U0.d_2.e("imgTime2Url", imgTime2Url);
        U0.d_2.e("imgCompeticaoUrl", imgCompeticaoUrl);
        this.competicao = competicao;
        this.horario = horario;
        this.dataJogo = dataJogo;
        this.status = status;
        this.time1 = time1;
        this.time2 = time2;
        this.imgTime1Url = imgTime1Url;
        this.imgTime2Url = imgTime2Url;
        this.imgCompeticaoUrl = imgCompeticaoUrl;
        this.canais = canais;
    }

    /**
     * Two items are equal only when every field matches, with canais compared by the list's own
     * equals.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SportGameItem)) {
            return false;
        }
        SportGameItem sportGameItem = (SportGameItem) obj;
        return U0.d_2.a(this.competicao, sportGameItem.competicao) && U0.d_2.a(this.horario, sportGameItem.horario) && U0.d_2.a(this.dataJogo, sportGameItem.dataJogo) && U0.d_2.a(this.status, sportGameItem.status) && U0.d_2.a(this.time1, sportGameItem.time1) && U0.d_2.a(this.time2, sportGameItem.time2) && U0.d_2.a(this.imgTime1Url, sportGameItem.imgTime1Url) && U0.d_2.a(this.imgTime2Url, sportGameItem.imgTime2Url) && U0.d_2.a(this.imgCompeticaoUrl, sportGameItem.imgCompeticaoUrl) && U0.d_2.a(this.canais, sportGameItem.canais);
    }

    /**
     * Uses the same ten fields as equals, with multiplier 31. A field added to one method must be
     * added to the other so that equal items keep equal hashes.
     */
    @Override
    public final int hashCode() {
        return this.canais.hashCode() + D.h_2.b(D.h_2.b(D.h_2.b(D.h_2.b(D.h_2.b(D.h_2.b(D.h_2.b(D.h_2.b(this.competicao.hashCode() * 31, 31, this.horario), 31, this.dataJogo), 31, this.status), 31, this.time1), 31, this.time2), 31, this.imgTime1Url), 31, this.imgTime2Url), 31, this.imgCompeticaoUrl);
    }

    @Override
    public final String toString() {
        return "SportGameItem(competicao=" + this.competicao + ", horario=" + this.horario + ", dataJogo=" + this.dataJogo + ", status=" + this.status + ", time1=" + this.time1 + ", time2=" + this.time2 + ", imgTime1Url=" + this.imgTime1Url + ", imgTime2Url=" + this.imgTime2Url + ", imgCompeticaoUrl=" + this.imgCompeticaoUrl + ", canais=" + this.canais + ')';
    }
}
