package com.kyant.music.ui2.setup
