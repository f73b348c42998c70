package repository

import android.content.Context
import app.util.AppUtils
import com.mivalix.cadmon.portland.model.webdata.AtomEntry
import com.mivalix.cadmon.portland.model.webdata.FeedServiceProxy
import com.mivalix.cadmon.portland.model.webdata.Incident
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.converter.simplexml.SimpleXmlConverterFactory
import java.io.File

/**
 * The app's one store of incidents. A fetch reads the Atom feed through FeedServiceProxy at the
 * endpoint set in prefFeedEndpoint, and the incidents it keeps are written to the app's files, so
 * a restart shows the same incidents as before it.
 */
class IncidentRepository private constructor(private val context: Context) {

    private val store = File(context.filesDir, STORE_FILE)

    @Volatile
    private var incidents: ArrayList<Incident> = load()

    fun getIncidents(context: Context): ArrayList<Incident> = incidents

    /**
     * Fetches the feed (request codes 0 to 3 all name the one feed there is) and keeps at most
     * maxRecords of its entries. A failed or empty fetch leaves the stored incidents as they were
     * and returns an empty list.
     */
    @Synchronized
    fun getIncidents(requestCode: Int, maxRecords: Int): List<Incident> {
        val fetched = try {
            val endpoint = appUtils.getPreference(context, "cadmonPrefs", "prefFeedEndpoint",
                FeedServiceProxy.CAD_SVC_ENDPOINT) as String
            val service = Retrofit.Builder().baseUrl(endpoint)
                .addConverterFactory(SimpleXmlConverterFactory.create()).build()
                .create(FeedServiceProxy::class.java)
            val entries = service.loadIncidents().execute().body()?.entries.orEmpty()
            ArrayList(entries.take(maxRecords).mapIndexed(::toIncident))
        } catch (e: Exception) {
            ArrayList()
        }
        if (fetched.isNotEmpty()) {
            save(fetched)
            incidents = fetched
        }
        return fetched
    }

    fun getIncidentByTextId(textId: String): Incident? = incidents.firstOrNull { it.textId == textId }

    private fun save(list: List<Incident>) {
        val array = JSONArray()
        for (incident in list) {
            array.put(JSONObject().put("id", incident.id).put("textId", incident.textId)
                .put("title", incident.title).put("category", incident.category)
                .put("published", incident.published).put("description", incident.description)
                .put("lat", incident.lat).put("lng", incident.lng).put("address", incident.address)
                .put("link", incident.link).put("data1", incident.data1))
        }
        store.writeText(array.toString())
    }

    /** The incidents of the last fetch; none when nothing was stored or it can't be read. */
    private fun load(): ArrayList<Incident> = try {
        val array = JSONArray(store.readText())
        ArrayList((0 until array.length()).map { i ->
            val item = array.getJSONObject(i)
            Incident(item.getInt("id"), item.getString("textId"), item.getString("title"),
                item.getString("category"), item.getString("published"), item.getString("description"),
                item.getString("lat"), item.getString("lng"), item.getString("address"),
                item.getString("link"), item.getString("data1"))
        })
    } catch (e: Exception) {
        ArrayList()
    }

    companion object {
        private const val STORE_FILE = "incidents.json"
        private val DETAIL = Regex("<dt>(.*?)</dt>\\s*<dd>(.*?)</dd>", RegexOption.DOT_MATCHES_ALL)
        private val LINK = Regex("href=\"([^\"]+)\"")
        private var instance: IncidentRepository? = null
        private val appUtils: AppUtils.Companion = AppUtils.Companion

        /** One instance per application. */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): IncidentRepository {
            val app = context.applicationContext
            return instance?.takeIf { it.context == app } ?: IncidentRepository(app).also { instance = it }
        }

        /**
         * The title reads "CATEGORY at ADDRESS". The content is HTML: a definition list of the
         * incident's detail fields, which become data1, and maybe a link.
         */
        private fun toIncident(id: Int, entry: AtomEntry): Incident {
            val point = entry.point.trim().split(Regex("\\s+"))
            val details = DETAIL.findAll(entry.content).toList()
            val data1 = JSONObject()
                .put("fieldNames", JSONArray(details.map { it.groupValues[1].trim() }))
                .put("fieldValues", JSONArray(details.map { it.groupValues[2].trim() }))
            return Incident(id, entry.id, entry.title, entry.category.label, entry.published, entry.summary,
                point.getOrElse(0) { "" }, point.getOrElse(1) { "" }, entry.title.substringAfter(" at ", ""),
                LINK.find(entry.content)?.groupValues?.get(1) ?: "", data1.toString())
        }
    }
}
