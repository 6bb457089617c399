package com.kyant.music.session;

import com.kyant.audiox.player.GlobalPlayerKt;
import com.kyant.audiox.session.AbstractMediaLibraryService;

import kotlin.Unit;

public final class MediaLibraryService extends AbstractMediaLibraryService {
    public static final int initialized = 0;

    /**
     * Android creates services through this no-argument constructor, so the player and the three
     * callbacks must be fixed here: every client may connect and browse, and a connection needs no
     * further work.
     */
    public MediaLibraryService() {
        super(GlobalPlayerKt.getGlobalPlayer(), () -> true, (packageName, uid) -> true, (service, packageName) -> Unit.INSTANCE);
    }
}
