package app.tv;

/**
 * Value type. Equality also covers liveItem, which may be null.
 */
public final class SportChannel {
    public final String name;
    public final String imgUrl;
    public final String streamUrl;
    public final String epg;
    public final LiveItem liveItem;

    /**
     * liveItem does not pass through U0.d_2.e and may be null.
     */
    public SportChannel(String name, String imgUrl, String streamUrl, String epg, LiveItem live) {
        U0.d_2.e("nome", name);
        U0.d_2.e("imgUrl", imgUrl);
        U0.d_2.e("streamUrl", streamUrl);
        U0.d_2.e("epg", epg);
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

        if (!U0.d_2.a(this.name, that)) {
            return false;
        }
        if (!U0.d_2.a(this.imgUrl, sportChannel.imgUrl)) {
            return false;
        }
        if (!U0.d_2.a(this.streamUrl, sportChannel.streamUrl)) {
            return false;
        }
        if (!U0.d_2.a(this.epg, sportChannel.epg)) {
            return false;
        }
        if (!U0.d_2.a(this.liveItem, sportChannel.liveItem)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        int result = common.HashHelper.combine(common.HashHelper.combine(common.HashHelper.combine(this.name.hashCode() * 31, 31, this.imgUrl), 31, this.streamUrl), 31, this.epg);
        LiveItem live = this.liveItem;
        // A null liveItem contributes 0 to the hash.
        return result + (live == null ? 0 : live.hashCode());
    }

    public final String toString() {
        return "SportChannel(nome=" + this.name + ", imgUrl=" + this.imgUrl + ", streamUrl=" + this.streamUrl + ", epg=" + this.epg + ", liveItem=" + this.liveItem + ")";
    }
}
