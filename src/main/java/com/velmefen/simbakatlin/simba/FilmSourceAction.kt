/*
 * Lists the three actions on a film source: Play, Download and External.
 */
package com.velmefen.simbakatlin.simba

enum class FilmSourceAction { Play, Download, External }
