/*
 * Immutable value record of one scheduled programme: channel name, logo and URL, title, start and
 * end times, and a status string. Equality compares all eight fields, and hashCode combines the
 * same fields in declaration order, so two records agree on both exactly when every field matches.
 * MarkScheduleExecutedTask changes the stored status by scheduleId; since every field here is
 * final, an instance already built keeps its old status.
 */
package app.tv;

import kotlin.jvm.internal.Intrinsics;

public final class EpgSchedule {
    public final long scheduleId;
    public final String channelName;
    public final String channelLogo;
    public final String channelUrl;
    public final String title;
    public final long startTime;
    public final long endTime;
    public final String status;

    public EpgSchedule(long scheduleId, String channelName, String channelLogo, String channelUrl, String title, long startTime, long endTime, String status) {
        this.scheduleId = scheduleId;
        this.channelName = channelName;
        this.channelLogo = channelLogo;
        this.channelUrl = channelUrl;
        this.title = title;
        this.startTime = startTime;
        this.endTime = endTime;
        this.status = status;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EpgSchedule)) {
            return false;
        }
        EpgSchedule other = (EpgSchedule) obj;
        // The cheap primitive id test runs first, so records with different ids are rejected
        // before any string is compared.
        if (this.scheduleId != other.scheduleId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.channelName, other.channelName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.channelLogo, other.channelLogo)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.channelUrl, other.channelUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, other.title)) {
            return false;
        }
        if (this.startTime != other.startTime) {
            return false;
        }
        if (this.endTime != other.endTime) {
            return false;
        }
        return Intrinsics.areEqual(this.status, other.status);
    }

    @Override
    public final int hashCode() {
        // Each long is folded to an int by xoring its high and low 32 bits, as Long.hashCode does:
        // an id of 5 gives 5, and an id of 2^32 gives 1. The whole expression equals the usual
        // 31-multiplier chain over the fields in declaration order.
        long id = this.scheduleId;
        int hash = ((((((int) (id ^ (id >>> 32))) * 31 + this.channelName.hashCode()) * 31 + this.channelLogo.hashCode()) * 31 + this.channelUrl.hashCode()) * 31 + this.title.hashCode()) * 31;
        long start = this.startTime;
        long end = this.endTime;
        return this.status.hashCode() + ((((hash + ((int) (start ^ (start >>> 32)))) * 31) + ((int) (end ^ (end >>> 32)))) * 31);
    }

    @Override
    public final String toString() {
        // The printed labels (id, canalNome, canalLogo and so on) differ from the field names, so
        // search logs by these labels.
        StringBuilder sb = new StringBuilder("EPGAgendamento(id=");
        sb.append(this.scheduleId);
        sb.append(", canalNome=");
        sb.append(this.channelName);
        sb.append(", canalLogo=");
        sb.append(this.channelLogo);
        sb.append(", canalUrl=");
        sb.append(this.channelUrl);
        sb.append(", titulo=");
        sb.append(this.title);
        sb.append(", inicio=");
        sb.append(this.startTime);
        sb.append(", fim=");
        sb.append(this.endTime);
        sb.append(", status=");
        return sb.append(this.status).append(')').toString();
    }
}
