package com.velmefen.simbakatlin.simba.ui

private object FilmTweetActorItemsNoKey : (Any?) -> Any?  {
    override fun invoke(item: Any?): Any? = null
}
