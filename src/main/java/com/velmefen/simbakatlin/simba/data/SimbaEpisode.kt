/*
 * Holds one episode as received: every field is nullable, including the optional list of
 * SimbaSource entries. The custom hashCode combines all eight properties with factor 31, counting
 * null as 0.
 */
package com.velmefen.simbakatlin.simba.data

data class SimbaEpisode(
    val id: String? = null,
    val title: String? = null,
    val description: String? = null,
    val duration: String? = null,
    val image: String? = null,
    val playas: String? = null,
    val downloadas: String? = null,
    val sources: List<SimbaSource>? = null,
) {

    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (duration?.hashCode() ?: 0)
        result = 31 * result + (image?.hashCode() ?: 0)
        result = 31 * result + (playas?.hashCode() ?: 0)
        result = 31 * result + (downloadas?.hashCode() ?: 0)
        // A list's hash is built from each element's hashCode, so episodes with equal sources hash
        // alike.
        result = 31 * result + (sources?.hashCode() ?: 0)
        return result
    }
}
