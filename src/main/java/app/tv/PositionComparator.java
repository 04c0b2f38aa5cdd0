package app.tv;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;
import kotlin.text.StringsKt;

/**
 * Sort orders selected by mode, each for the list its caller sorts. Mode 0: standings rows
 * (StandingItem2) by table position, rows without a numeric position last. Mode 1: games
 * (GameItem) by date.
 */
public final class PositionComparator implements Comparator {
    public final int mode;

    public PositionComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (this.mode) {
            case 0:
                return ComparisonsKt.compareValues(position((StandingItem2) a), position((StandingItem2) b));
            case 1:
                return ComparisonsKt.compareValues(((GameItem) a).data, ((GameItem) b).data);
            case 2:
                // Category names (the block-categories dialog), ignoring case.
                return String.CASE_INSENSITIVE_ORDER.compare((String) a, (String) b);
            case 3:
            case 4:
            case 5:
                // Guide programmes (ProgramState) by start time.
                return ComparisonsKt.compareValues(((ProgramState) a).startTime, ((ProgramState) b).startTime);
            case 6:
                // The JSON viewer's cache files, by name.
                return ComparisonsKt.compareValues(((java.io.File) a).getName(), ((java.io.File) b).getName());
            case 12:
                // The live schedule dialog's programmes (EpgItem), by start time.
                return ComparisonsKt.compareValues(((EpgItem) a).startTime, ((EpgItem) b).startTime);
            case 18:
                // The recordings list's Drive entries (RecordingEntry), newest first.
                return ComparisonsKt.compareValues(((RecordingEntry) b).createdAt, ((RecordingEntry) a).createdAt);
            case 19:
                // The recordings list's local files, newest first.
                return ComparisonsKt.compareValues(((java.io.File) b).lastModified(), ((java.io.File) a).lastModified());
            case 20:
            case 21:
            case 22:
                // Episodes by season; SortComparator then breaks ties by episode number.
                return ComparisonsKt.compareValues(((EpisodeItem) a).season, ((EpisodeItem) b).season);
            default:
                throw new IllegalArgumentException("PositionComparator mode " + this.mode);
        }
    }

    private static Integer position(StandingItem2 item) {
        Integer position = StringsKt.toIntOrNull(StringsKt.trim((CharSequence) item.posicao).toString());
        return position != null ? position : Integer.MAX_VALUE;
    }
}
