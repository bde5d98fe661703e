// Stand-in for the ExoPlayer 2.7 API (not served); renders and plays nothing.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {

    /** The address the stand-in player fetches when it is prepared with this source. */
    Uri getUri();
}
