/*
 * Static helpers that share no state and never call one another: seeding a shift-register random
 * generator from a 64-bit value, walking a view tree to read or attach a tag holder, forwarding a
 * lifecycle event, parsing a media type string, building a lazy holder, choosing a serialization
 * wrapper, and splitting an HTTP or ICY status line. Each takes everything it needs from its
 * arguments, and the parsers report malformed input by throwing.
 */
package app.io;

import ui.ViewTreeSequence;
import tags.ViewTagHolder;
import runtime.Lambda;
import random.XorShiftRandom;
import sequences.ViewIterator;
import ui.Formatter;
import lazy.LazyHolder;
import lazy.SynchronizedLazyImpl;
import lazy.Unit;
import http.HttpVersion;
import http.MediaTypeParser;
import protocol.HttpStatusLine;
import serial.SerializableHolder;
import serial.SerializableWrapper;
import serial.SerializableWrapperImpl;
import androidx.lifecycle.j_2;
import androidx.lifecycle.p_2;
import androidx.lifecycle.r_2;
import com.vellenix.tv.R;
import functions.PinCallback;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import android.app.Activity;
import android.view.View;
import java.io.Serializable;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;

/**
 * Library code that R8 merged into AutoUpdateScheduler (Kotlin XorWowRandom, PoolingContainer,
 * ReportFragment.dispatch, OkHttp MediaType.get and StatusLine.parse, kotlin.lazy, Guava
 * Suppliers.memoize). Nothing calls it: it waits here, out of the build; the real libraries are used.
 */
abstract class AutoUpdateSchedulerLibraryCopies {
    /**
     * Splits the seed into its low and high 32 bits and fills the five state words and the addend
     * from them.
     */
    public static final XorShiftRandom randomFromSeed(long j) {
        int low = (int) j;
        int high = (int) (j >> 32);
        int inverted = ~low;
        XorShiftRandom random = new XorShiftRandom();
        random.x = low;
        random.y = high;
        int i = 0;
        random.z = 0;
        random.w = 0;
        random.v = inverted;
        // For seed 1: low is 1, high is 0, v is ~1 = -2, and addend is (1 << 10) ^ (0 >>> 4) =
        // 1024, while z and w start at zero.
        random.addend = low << 10 ^ high >>> 4;
        if ((inverted | (high | low)) == 0) {
            throw new IllegalArgumentException("Initial state must have at least one non-zero element.");
        }
        // discard the first outputs to mix the seed
        for (; i < 64; i++) {
            random.nextInt();
        }
        return random;
    }

    /**
     * Visits the views the iterator yields and reads the holder stored under R.id.pagination,
     * creating and storing an empty one where that tag is missing.
     */
    public static final void clearViewTags(View view) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        ViewIterator viewIterator = new ViewIterator();
        ViewTreeSequence viewTreeSequence = new ViewTreeSequence(view, viewIterator);
        viewTreeSequence.iterator = viewIterator;
        viewIterator.sequence = viewTreeSequence;
        while (viewIterator.hasNext()) {
            View view2 = (View) viewIterator.next();
            ViewTagHolder viewTagHolder = (ViewTagHolder) view2.getTag(R.id.pagination);
            if (viewTagHolder == null) {
                viewTagHolder = new ViewTagHolder();
                view2.setTag(R.id.pagination, viewTagHolder);
            }
            ArrayList arrayList = viewTagHolder.items;
            int lastIndex = CollectionsKt.getLastIndex(arrayList);
            if (-1 < lastIndex) {
                Formatter.castElement(arrayList.get(lastIndex));
                throw null;
            }
        }
    }

    /**
     * Does nothing unless the activity is a p_2 whose a() returns an r_2; only then is the event
     * passed to that object's d.
     */
    public static void dispatchLifecycleEvent(Activity activity, j_2 j_2Var) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(j_2Var, "event");
        if (activity instanceof p_2) {
            Object lifecycle = ((p_2) activity).a();
            if (lifecycle instanceof r_2) {
                ((r_2) lifecycle).d(j_2Var);
            }
        }
    }

    /**
     * Reads the type and subtype at the start of the string, then walks the rest with the
     * parameter pattern, each match starting where the previous one ended. The result is built
     * from the original string plus a flat name, value array.
     */
    public static MediaTypeParser parseMediaType(String str) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        Matcher matcher = MediaTypeParser.TYPE_SUBTYPE.matcher(str);
        // lookingAt anchors at index 0 without requiring the whole string to match, leaving the
        // rest for the parameter loop.
        if (!matcher.lookingAt()) {
            throw new IllegalArgumentException(("No subtype found for: \"" + str + '\"').toString());
        }
        String group = matcher.group(1);
        Intrinsics.checkNotNullExpressionValue(group, "typeSubtype.group(1)");
        Locale locale = Locale.US;
        Intrinsics.checkNotNullExpressionValue(locale, "US");
        String lowerCase = group.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase(locale)");
        String group2 = matcher.group(2);
        Intrinsics.checkNotNullExpressionValue(group2, "typeSubtype.group(2)");
        String lowerCase2 = group2.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(lowerCase2, "this as java.lang.String).toLowerCase(locale)");
        ArrayList arrayList = new ArrayList();
        Matcher matcher2 = MediaTypeParser.PARAMETER.matcher(str);
        int end = matcher.end();
        // A segment the parameter pattern cannot match throws with the unparsed remainder in the
        // message; a match with no name group only moves the position on.
        while (end < str.length()) {
            matcher2.region(end, str.length());
            if (!matcher2.lookingAt()) {
                String substring = str.substring(end);
                Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String).substring(startIndex)");
                throw new IllegalArgumentException(("Parameter is not formatted correctly: \"" + substring + "\" for: \"" + str + '\"').toString());
            }
            String group3 = matcher2.group(1);
            if (group3 == null) {
                end = matcher2.end();
            } else {
                String group4 = matcher2.group(2);
                if (group4 == null) {
                    group4 = matcher2.group(3);
                } else if (StringsKt.startsWith(group4, "'", false) && StringsKt.endsWith(group4, "'", false) && group4.length() > 2) {
                    // Single quotes are stripped only from values longer than two characters:
                    // 'utf-8' becomes utf-8, while '' stays as written.
                    group4 = group4.substring(1, group4.length() - 1);
                    Intrinsics.checkNotNullExpressionValue(group4, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                }
                // Name and value are always appended as a pair, so parameter i's value sits at
                // index 2i+1.
                arrayList.add(group3);
                arrayList.add(group4);
                end = matcher2.end();
            }
        }
        return new MediaTypeParser(str, (String[]) arrayList.toArray(new String[0]));
    }

    public static LazyHolder newLazyHolder(PinCallback pinCallback) {
        Unit unit = Unit.INSTANCE;
        SynchronizedLazyImpl synchronizedLazyImpl = new SynchronizedLazyImpl();
        synchronizedLazyImpl.initializer = (Lambda) pinCallback;
        synchronizedLazyImpl.value = unit;
        return synchronizedLazyImpl;
    }

    /**
     * Inputs already of either wrapper type come back unchanged, so wrapping twice never nests.
     * Otherwise a Serializable input goes into SerializableWrapperImpl and any other becomes the
     * delegate of a new SerializableHolder.
     */
    public static SerializableWrapper wrapForSerialization(SerializableWrapper serializableWrapper) {
        if (!(serializableWrapper instanceof SerializableHolder) && !(serializableWrapper instanceof SerializableWrapperImpl)) {
            SerializableWrapper wrapper;
            if (serializableWrapper instanceof Serializable) {
                wrapper = new SerializableWrapperImpl(serializableWrapper);
            } else {
                SerializableHolder serializableHolder = new SerializableHolder();
                wrapper = serializableHolder;
                serializableHolder.delegate = serializableWrapper;
            }
            return wrapper;
        }
        return serializableWrapper;
    }

    /**
     * For "HTTP/1.1 200 OK": index 8 is a space, the digit at index 7 is 1 so the version is
     * HTTP_1_1, the code is characters 9 to 11 (200), and since index 12 is a space the message is
     * OK.
     */
    public static HttpStatusLine parseStatusLine(String str) throws ProtocolException {
        Intrinsics.checkNotNullParameter(str, "statusLine");
        boolean isHttp1 = StringsKt.startsWith(str, "HTTP/1.", false);
        HttpVersion httpVersion = HttpVersion.HTTP_1_0;
        int i;
        if (isHttp1) {
            i = 9;
            if (str.length() < 9 || str.charAt(8) != ' ') {
                throw new ProtocolException("Unexpected status line: ".concat(str));
            }
            // Only minor versions 0 and 1 pass; 0 keeps the HTTP_1_0 default and any other
            // character throws.
            int charAt = str.charAt(7) - '0';
            if (charAt != 0) {
                if (charAt != 1) {
                    throw new ProtocolException("Unexpected status line: ".concat(str));
                }
                httpVersion = HttpVersion.HTTP_1_1;
            }
        } else if (StringsKt.startsWith(str, "ICY ", false)) {
            // An ICY line has no version field, so the code starts at index 4 and the version
            // stays HTTP_1_0.
            i = 4;
        } else {
            throw new ProtocolException("Unexpected status line: ".concat(str));
        }
        if (str.length() < i + 3) {
            throw new ProtocolException("Unexpected status line: ".concat(str));
        }
        int parseInt;
        try {
            String substring = str.substring(i, i + 3);
            Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String\u2026ing(startIndex, endIndex)");
            parseInt = Integer.parseInt(substring);
        } catch (NumberFormatException unused) {
            // A non-numeric code is reported as ProtocolException, so callers handle one exception
            // type.
            throw new ProtocolException("Unexpected status line: ".concat(str));
        }
        String str2 = "";
        // A line ending right after the code, such as "HTTP/1.0 404", gives an empty message;
        // otherwise a space must follow the code and the message is everything after it.
        if (str.length() > i + 3) {
            if (str.charAt(i + 3) != ' ') {
                throw new ProtocolException("Unexpected status line: ".concat(str));
            }
            str2 = str.substring(i + 4);
            Intrinsics.checkNotNullExpressionValue(str2, "this as java.lang.String).substring(startIndex)");
        }
        return new HttpStatusLine(httpVersion, parseInt, str2);
    }
}
