package app.tv;

/**
 * Library code that R8 merged into ActivityTask2: media3's DefaultAudioSink release callback (its
 * default kind). Nothing builds that kind, so it waits here, out of the build.
 */
final class ActivityTask2LibraryCopies implements java.lang.Runnable {
    public final java.lang.Object payload1;
    public final java.lang.Object payload2;
    public final java.lang.Object payload3;
    public final java.lang.Object payload4;
    public final java.lang.Object payload5;

    ActivityTask2LibraryCopies(java.lang.Object obj, java.lang.Object obj2, java.lang.Object obj3, java.lang.Object obj4, java.lang.Object obj5) {
        this.payload1 = obj;
        this.payload2 = obj2;
        this.payload3 = obj3;
        this.payload4 = obj4;
        this.payload5 = obj5;
    }

    @Override // java.lang.Runnable
    public final void run() {
                androidx.media3.exoplayer.audio.DefaultAudioSink.a((android.media.AudioTrack) this.payload1, (androidx.media3.exoplayer.audio.AudioSink.Listener) this.payload2, (android.os.Handler) this.payload3, (androidx.media3.exoplayer.audio.AudioSink.AudioTrackConfig) this.payload4, (androidx.media3.common.util.ConditionVariable) this.payload5);
    }
}
