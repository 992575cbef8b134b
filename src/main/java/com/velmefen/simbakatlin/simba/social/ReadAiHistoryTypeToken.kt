package com.velmefen.simbakatlin.simba.social

import com.google.gson.reflect.TypeToken

// Type token for reading the stored AI message history list.
private class ReadAiHistoryTypeToken : TypeToken<List<SocialAiMessage>>()
