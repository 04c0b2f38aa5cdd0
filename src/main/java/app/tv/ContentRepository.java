package app.tv;

import android.content.Context;

/**
 * The catalogue repository under its second name: callers that hold a ContentRepository get every
 * member of IptvRepository.
 */
public class ContentRepository extends IptvRepository {
    public ContentRepository(Context context) {
        super(context);
    }
}
