package com.velmefen.simbakatlin.simba.social

import R3.a

// Type token for reading the stored AI message history list.
private class ReadAiHistoryTypeToken : a<List<SocialAiMessage>>()
