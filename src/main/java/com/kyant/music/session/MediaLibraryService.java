package com.kyant.music.session;

import com.kyant.audiox.backend.SampleRate$$ExternalSyntheticLambda0;
import com.kyant.audiox.session.AbstractMediaLibraryService;

import kotlin.ResultKt;

import kotlinx.coroutines.CoroutineContextKt$$ExternalSyntheticLambda0;

public final class MediaLibraryService extends AbstractMediaLibraryService {
    public static final int initialized = 0;

    /**
     * Android creates services through this no-argument constructor, so the player and the three
     * callbacks must be fixed here.
     */
    public MediaLibraryService() {
        super(ResultKt.getGlobalPlayer(), new SampleRate$$ExternalSyntheticLambda0(5), new CoroutineContextKt$$ExternalSyntheticLambda0(1), new CoroutineContextKt$$ExternalSyntheticLambda0(2));
    }
}
