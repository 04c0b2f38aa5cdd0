/*
 * Immutable value for a sports channel entry: a display name, image URL, stream URL, EPG text and
 * an optional LiveItem. equals and hashCode cover all five fields.
 */
package app.tv;

import kotlin.jvm.internal.Intrinsics;
public final class SportChannel {
    public final String name;
    public final String imgUrl;
    public final String streamUrl;
    public final String epg;
    public final LiveItem liveItem;

    /**
     * liveItem does not pass through Intrinsics.checkNotNullParameter and may be null.
     */
    public SportChannel(String name, String imgUrl, String streamUrl, String epg, LiveItem live) {
        Intrinsics.checkNotNullParameter(name, "nome");
        Intrinsics.checkNotNullParameter(imgUrl, "imgUrl");
        Intrinsics.checkNotNullParameter(streamUrl, "streamUrl");
        Intrinsics.checkNotNullParameter(epg, "epg");
        this.name = name;
        this.imgUrl = imgUrl;
        this.streamUrl = streamUrl;
        this.epg = epg;
        this.liveItem = live;
    }

    public final boolean equals(Object it) {
        if (this == it) {
            return true;
        }

        if (!(it instanceof SportChannel)) {
            return false;
        }

        SportChannel sportChannel = (SportChannel) it;
        
        String that = sportChannel.name;

        if (!Intrinsics.areEqual(this.name, that)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.imgUrl, sportChannel.imgUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.streamUrl, sportChannel.streamUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.epg, sportChannel.epg)) {
            return false;
        }
        // liveItem is compared through null-safe areEqual, which uses LiveItem's own equals; two
        // null items count as equal.
        if (!Intrinsics.areEqual(this.liveItem, sportChannel.liveItem)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        int result = (((this.name.hashCode() * 31 + this.imgUrl.hashCode()) * 31 + this.streamUrl.hashCode()) * 31 + this.epg.hashCode()) * 31;
        LiveItem live = this.liveItem;
        // A null liveItem adds 0, which keeps hashing consistent with the null-tolerant equals.
        return result + (live == null ? 0 : live.hashCode());
    }

    public final String toString() {
        return "SportChannel(nome=" + this.name + ", imgUrl=" + this.imgUrl + ", streamUrl=" + this.streamUrl + ", epg=" + this.epg + ", liveItem=" + this.liveItem + ")";
    }
}
