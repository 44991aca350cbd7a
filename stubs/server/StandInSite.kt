// Stand-in for the PriviTra server (not part of the app), served by StandIn on site.example and
// staging.site.example: OAuth discovery, dynamic client registration, authorize (answers at once
// with the redirect), token (authorization_code with the S256 PKCE check, refresh_token), revoke,
// /api/me, the vault notes API and the tasks API, each doing its real work on in-memory state.
package io.privitra.voice.standin

import com.sun.net.httpserver.HttpExchange
import java.net.URI
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

/** The PriviTra server's state, settings and endpoints. Tests read and set the public members. */
class StandInSite {
    class Request(ex: HttpExchange) {
        val method: String = ex.requestMethod
        val origin = "https://" + (ex.requestHeaders.getFirst("Host") ?: "").substringBefore(':').lowercase()
        val path: String = ex.requestURI.rawPath
        val query = parseForm(ex.requestURI.rawQuery)
        val type: String = ex.requestHeaders.getFirst("Content-Type") ?: ""
        val bearer = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val length = ex.requestHeaders.getFirst("Content-Length")?.toLongOrNull() ?: -1L
        private val input = ex.requestBody
        val body: ByteArray by lazy { input.readBytes() }
        fun text() = String(body, Charsets.UTF_8)
        fun json(): JSONObject = runCatching { JSONObject(text()) }.getOrElse { JSONObject() }
        fun form() = parseForm(text())
        fun drain() = input.copyTo(java.io.OutputStream.nullOutputStream())
    }

    class Reply(val status: Int, val body: String = "", val headers: Map<String, String> = emptyMap()) {
        val type = "application/json; charset=utf-8"
    }

    data class Client(val id: String, val name: String, val redirectUris: List<String>)
    data class Token(val value: String, val clientId: String, val scope: String, val refresh: Boolean,
                     val session: String, var expiresAtMs: Long, var revoked: Boolean = false)
    private data class Code(val clientId: String, val redirectUri: String, val challenge: String,
                            val scope: String, val expiresAtMs: Long)
    data class Attachment(val id: Long, val noteId: Long, val filename: String, val contentType: String, val bytes: ByteArray)
    data class Note(val id: Long, var title: String, val folder: String, var content: String, val clientId: String,
                    val attachments: MutableList<Attachment> = mutableListOf())
    data class TaskList(val id: Int, val title: String, val archived: Boolean)
    data class Tag(val id: Int, val name: String, val scope: String, val archived: Boolean)
    data class Item(val id: Int, val listId: Int?, val title: String, val dueDate: String?, val priority: Int,
                    val repeatType: String, val repeatInterval: Int, val repeatDays: String, val reminders: String,
                    val clientId: String, val tagIds: MutableList<Int> = mutableListOf(), var archived: Boolean = false)

    // ---- settings a test may change (reset() restores them) ----
    var email = "listener@site.example"
    var userId = 7L
    /** Lifetime of each new access token; 0 issues tokens that are already expired. */
    var accessLifetimeSeconds = 3600L
    /** When set, the scopes granted are those requested that are also in this space-separated list. */
    var scopeCap: String? = null
    /** false: the account's tier has no notes (402 tier_limit). */
    var notesEnabled = true
    /** Notes the account may hold (402 notes_limit past it). */
    var maxNotes = Int.MAX_VALUE
    /** Per-file attachment cap (413 attachment_too_large, "max N MB"). */
    var maxAttachmentMb = 100
    /** Attachment storage of the account (402 storage_limit past it). */
    var storageBytes = Long.MAX_VALUE

    // ---- state a test may read ----
    val clients = mutableMapOf<String, Client>()
    val tokens = mutableListOf<Token>()
    val notes = mutableListOf<Note>()
    val lists = mutableListOf<TaskList>()
    val tags = mutableListOf<Tag>()
    val items = mutableListOf<Item>()
    private val codes = mutableMapOf<String, Code>()
    private var nextId = 1L

    @Synchronized fun reset() {
        email = "listener@site.example"; userId = 7L; accessLifetimeSeconds = 3600L; scopeCap = null
        notesEnabled = true; maxNotes = Int.MAX_VALUE; maxAttachmentMb = 100; storageBytes = Long.MAX_VALUE
        listOf(clients, codes).forEach { it.clear() }
        listOf(tokens, notes, lists, tags, items).forEach { it.clear() }
        nextId = 1L
    }

    @Synchronized fun addList(title: String, archived: Boolean = false): Int =
        id().toInt().also { lists += TaskList(it, title, archived) }

    @Synchronized fun addTag(name: String, scope: String = "tasks", archived: Boolean = false): Int =
        id().toInt().also { tags += Tag(it, name, scope, archived) }

    /** Every access token issued so far stops working (401): the app must refresh. */
    @Synchronized fun expireAccessTokens() {
        tokens.filter { !it.refresh }.forEach { it.expiresAtMs = 0 }
    }

    /** Every token is revoked: API calls get 401 and a refresh gets invalid_grant. */
    @Synchronized fun revokeAll() {
        tokens.forEach { it.revoked = true }
    }

    /** What the authorize endpoint would redirect to for [authorizeUrl]: the app's callback URL. */
    @Synchronized fun approve(authorizeUrl: String): String {
        val uri = URI(authorizeUrl)
        return authorize(AuthorizeRequest("https://" + uri.host, parseForm(uri.rawQuery))).headers.getValue("Location")
    }

    private class AuthorizeRequest(val origin: String, val query: Map<String, String>)

    @Synchronized fun handle(r: Request): Reply {
        val p = r.path
        return when {
            p == "/.well-known/oauth-authorization-server" -> Reply(200, JSONObject()
                .put("issuer", r.origin)
                .put("authorization_endpoint", "${r.origin}/oauth/authorize")
                .put("token_endpoint", "${r.origin}/oauth/token")
                .put("registration_endpoint", "${r.origin}/oauth/register")
                .put("revocation_endpoint", "${r.origin}/oauth/revoke")
                .put("response_types_supported", JSONArray().put("code"))
                .put("grant_types_supported", JSONArray().put("authorization_code").put("refresh_token"))
                .put("code_challenge_methods_supported", JSONArray().put("S256"))
                .put("token_endpoint_auth_methods_supported", JSONArray().put("none")).toString())
            p == "/oauth/register" && r.method == "POST" -> register(r.json())
            p == "/oauth/authorize" && r.method == "GET" -> authorize(AuthorizeRequest(r.origin, r.query))
            p == "/oauth/token" && r.method == "POST" -> token(r.form())
            p == "/oauth/revoke" && r.method == "POST" -> revoke(r.form())
            else -> {
                val token = tokens.firstOrNull { it.value == r.bearer && !it.refresh }
                when {
                    token == null || token.revoked -> error(401, "invalid_token", "The access token is not valid")
                    token.expiresAtMs <= System.currentTimeMillis() -> error(401, "token_expired", "The access token expired")
                    else -> api(r, token.scope.split(' '))
                }
            }
        }
    }

    // ---- OAuth ----

    private fun register(body: JSONObject): Reply {
        val uris = body.optJSONArray("redirect_uris")?.let { a -> (0 until a.length()).map { a.optString(it) } }.orEmpty()
        if (uris.isEmpty() || uris.any { it.isBlank() }) return oauthError(400, "invalid_redirect_uri")
        val client = Client("cl_" + random(), body.optString("client_name"), uris)
        clients[client.id] = client
        return Reply(201, JSONObject().put("client_id", client.id).put("client_name", client.name)
            .put("redirect_uris", JSONArray(uris)).put("token_endpoint_auth_method", "none").toString())
    }

    private fun authorize(r: AuthorizeRequest): Reply {
        val q = r.query
        val client = clients[q["client_id"]] ?: return oauthError(400, "invalid_client")
        val redirect = q["redirect_uri"]?.takeIf { it in client.redirectUris } ?: return oauthError(400, "invalid_redirect_uri")
        val back = linkedMapOf<String, String>()
        val challenge = q["code_challenge"].orEmpty()
        when {
            q["response_type"] != "code" -> back["error"] = "unsupported_response_type"
            q["code_challenge_method"] != "S256" || challenge.isEmpty() -> back["error"] = "invalid_request"
            else -> {
                val cap = scopeCap?.split(' ')
                val scope = q["scope"].orEmpty().split(' ').filter { it.isNotEmpty() && (cap == null || it in cap) }.joinToString(" ")
                // Codes go out with no sign-in or consent step, where RFC 6749 has an
                // authorization endpoint authenticate the resource owner first.
                back["code"] = random().also { codes[it] = Code(client.id, redirect, challenge, scope, System.currentTimeMillis() + 600_000) }
            }
        }
        q["state"]?.let { back["state"] = it }
        back["iss"] = r.origin
        val sep = if ('?' in redirect) "&" else "?"
        return Reply(302, headers = mapOf("Location" to redirect + sep + back.entries.joinToString("&") { "${enc(it.key)}=${enc(it.value)}" }))
    }

    private fun token(f: Map<String, String>): Reply {
        val client = clients[f["client_id"]] ?: return oauthError(401, "invalid_client")
        return when (f["grant_type"]) {
            "authorization_code" -> {
                val code = f["code"]?.let { codes.remove(it) }
                val verifier = f["code_verifier"].orEmpty()
                when {
                    code == null || code.clientId != client.id || code.expiresAtMs < System.currentTimeMillis() ->
                        oauthError(400, "invalid_grant", "unknown, used or expired code")
                    code.redirectUri != f["redirect_uri"] -> oauthError(400, "invalid_grant", "redirect_uri does not match")
                    // Only the verifier's length is checked; RFC 7636 also limits it to unreserved
                    // characters, which this stub does not enforce.
                    verifier.length !in 43..128 || s256(verifier) != code.challenge ->
                        oauthError(400, "invalid_grant", "PKCE verification failed")
                    else -> issue(client.id, code.scope, random(), null)
                }
            }
            "refresh_token" -> {
                // A scope sent with the refresh is ignored and the original scope reissued, where
                // RFC 6749 lets the client ask for a narrower one.
                val refresh = tokens.firstOrNull { it.refresh && it.value == f["refresh_token"] }
                if (refresh == null || refresh.revoked || refresh.clientId != client.id) {
                    oauthError(400, "invalid_grant", "the refresh token is not valid")
                } else issue(client.id, refresh.scope, refresh.session, refresh)
            }
            else -> oauthError(400, "unsupported_grant_type")
        }
    }

    private fun issue(clientId: String, scope: String, session: String, refresh: Token?): Reply {
        val now = System.currentTimeMillis()
        val access = Token("at_" + random(), clientId, scope, false, session, now + accessLifetimeSeconds * 1000)
        val r = refresh ?: Token("rt_" + random(), clientId, scope, true, session, Long.MAX_VALUE).also { tokens += it }
        tokens += access
        return Reply(200, JSONObject().put("access_token", access.value).put("token_type", "Bearer")
            .put("expires_in", accessLifetimeSeconds).put("refresh_token", r.value).put("scope", scope).toString(),
            mapOf("Cache-Control" to "no-store"))
    }

    /** RFC 7009: 200 whether or not the token was known; a refresh token takes its session with it. */
    private fun revoke(f: Map<String, String>): Reply {
        val t = tokens.firstOrNull { it.value == f["token"] && it.clientId == f["client_id"] } ?: return Reply(200)
        if (t.refresh) tokens.filter { it.session == t.session }.forEach { it.revoked = true } else t.revoked = true
        return Reply(200)
    }

    // ---- API ----

    private fun api(r: Request, scopes: List<String>): Reply {
        val p = r.path
        val m = r.method
        fun need(scope: String) = if (scope in scopes) null else error(403, "insufficient_scope", "This needs the $scope scope")
        Regex("/api/vault/notes/(\\d+)(/attachments)?").matchEntire(p)?.let { match ->
            need("vault:write")?.let { return it }
            val note = notes.firstOrNull { it.id == match.groupValues[1].toLong() }
                ?: return error(404, "not_found", "Note not found").also { r.drain() }
            return when {
                match.groupValues[2].isNotEmpty() && m == "POST" -> attach(note, r)
                m == "GET" -> Reply(200, JSONObject().put("vault_note", json(note)).toString())
                m == "PUT" -> edit(note, r.json())
                m == "DELETE" -> need("delete") ?: run {
                    notes.remove(note)
                    Reply(200, JSONObject().put("deleted", true).put("id", note.id).toString())
                }
                else -> error(405, "method_not_allowed", "Not allowed")
            }
        }
        Regex("/api/lists/(\\d+)/items").matchEntire(p)?.let { match ->
            if (m != "POST") return error(405, "method_not_allowed", "Not allowed")
            val list = lists.firstOrNull { it.id == match.groupValues[1].toInt() && !it.archived }
            return need("tasks:write") ?: if (list == null) error(404, "list_not_found", "List not found") else createItem(list.id, r.json())
        }
        Regex("/api/items/(\\d+)/(tags/(\\d+)|archive)").matchEntire(p)?.let { match ->
            need("tasks:write")?.let { return it }
            val item = items.firstOrNull { it.id == match.groupValues[1].toInt() } ?: return error(404, "not_found", "Item not found")
            if (match.groupValues[2] == "archive" && m == "POST") {
                item.archived = true
                return Reply(200, JSONObject().put("item", json(item)).toString())
            }
            if (m != "PUT") return error(405, "method_not_allowed", "Not allowed")
            val tag = tags.firstOrNull { it.id == match.groupValues[3].toInt() && !it.archived } ?: return error(404, "tag_not_found", "Tag not found")
            if (tag.id !in item.tagIds) item.tagIds += tag.id
            return Reply(200, JSONObject().put("item", json(item)).toString())
        }
        return when ("$m $p") {
            "GET /api/me" -> Reply(200, JSONObject().put("id", userId).put("email", email).toString())
            "POST /api/vault/notes" -> need("vault:write") ?: createNote(r.json())
            "GET /api/lists" -> need("tasks:write") ?: Reply(200, JSONObject().put("lists", JSONArray(lists.map {
                JSONObject().put("id", it.id).put("title", it.title).put("archived", it.archived)
            })).toString())
            "GET /api/tags" -> need("tasks:write") ?: Reply(200, JSONObject().put("tags", JSONArray(tags.map {
                JSONObject().put("id", it.id).put("name", it.name).put("scope", it.scope).put("archived", it.archived)
            })).toString())
            "POST /api/items" -> need("tasks:write") ?: createItem(null, r.json())
            else -> error(404, "not_found", "No such endpoint")
        }
    }

    private fun createNote(b: JSONObject): Reply {
        if (!notesEnabled) return error(402, "tier_limit", "Notes are not part of this plan")
        val clientId = b.optString("client_id")
        notes.firstOrNull { clientId.isNotEmpty() && it.clientId == clientId }
            ?.let { return Reply(200, JSONObject().put("vault_note", json(it)).toString()) }
        if (notes.size >= maxNotes) return error(402, "notes_limit", "The notebook is full")
        val note = Note(id(), b.optString("title").trim().ifEmpty { "Untitled" }, b.optString("folder"), b.optString("content"), clientId)
        notes += note
        return Reply(201, JSONObject().put("vault_note", json(note)).toString())
    }

    /** `{"edits":[{"append":true,"new":…}|{"old":…,"new":…}]}`; all or nothing. */
    private fun edit(note: Note, b: JSONObject): Reply {
        val edits = b.optJSONArray("edits") ?: return error(400, "edits_required", "No edits")
        var content = note.content
        for (i in 0 until edits.length()) {
            val e = edits.optJSONObject(i) ?: return error(400, "bad_edit", "An edit is not an object")
            val new = e.optString("new")
            content = when {
                e.optBoolean("append") -> content + new
                e.has("old") && content.contains(e.optString("old")) && e.optString("old").isNotEmpty() ->
                    content.replaceFirst(e.optString("old"), new)
                else -> return error(409, "edit_conflict", "The text to replace was not found")
            }
        }
        note.content = content
        return Reply(200, JSONObject().put("vault_note", json(note)).toString())
    }

    private fun attach(note: Note, r: Request): Reply {
        val cap = maxAttachmentMb * 1024L * 1024L
        val tooLarge = error(413, "attachment_too_large", "Attachment too large; max ${maxAttachmentMb}MB")
        // The body is read (or drained) before any answer, so the client gets the status, not a reset.
        if (r.length > cap + 64 * 1024) return tooLarge.also { r.drain() }
        val part = filePart(r.body, r.type) ?: return error(400, "file_required", "No file part")
        if (part.third.size > cap) return tooLarge
        if (notes.sumOf { n -> n.attachments.sumOf { it.bytes.size.toLong() } } + part.third.size > storageBytes) {
            return error(402, "storage_limit", "Attachment storage is full")
        }
        val base = part.first.substringAfterLast('/').substringAfterLast('\\').replace(Regex("[^A-Za-z0-9._ -]"), "_").ifBlank { "file" }
        val taken = notes.flatMap { n -> n.attachments.map { it.filename } }.toSet()
        val stem = base.substringBeforeLast('.')
        var name = base
        var n = 2
        while (name in taken) name = "$stem (${n++})${base.removePrefix(stem)}"
        val att = Attachment(id(), note.id, name, part.second, part.third)
        note.attachments += att
        return Reply(201, JSONObject().put("vault_attachment", JSONObject().put("id", att.id).put("note_id", note.id)
            .put("filename", name).put("content_type", att.contentType).put("size", att.bytes.size)).toString())
    }

    private fun createItem(listId: Int?, b: JSONObject): Reply {
        val clientId = b.optString("client_id")
        items.firstOrNull { clientId.isNotEmpty() && it.clientId == clientId }
            ?.let { return Reply(200, JSONObject().put("item", json(it)).toString()) }
        val title = b.optString("title").trim()
        if (title.isEmpty()) return error(422, "title_required", "A task needs a title")
        val item = Item(id().toInt(), listId, title, if (b.isNull("due_date")) null else b.optString("due_date"),
            b.optInt("priority"), b.optString("repeat_type"), b.optInt("repeat_interval"), b.optString("repeat_days"),
            b.optString("reminders"), clientId)
        items += item
        return Reply(201, JSONObject().put("item", json(item)).toString())
    }

    private fun json(n: Note) = JSONObject().put("id", n.id).put("title", n.title).put("folder", n.folder)
        .put("content", n.content).put("client_id", n.clientId)
        .put("attachments", JSONArray(n.attachments.map { JSONObject().put("id", it.id).put("filename", it.filename) }))

    private fun json(i: Item) = JSONObject().put("id", i.id).put("list_id", i.listId ?: JSONObject.NULL)
        .put("title", i.title).put("due_date", i.dueDate ?: JSONObject.NULL).put("priority", i.priority)
        .put("repeat_type", i.repeatType).put("repeat_interval", i.repeatInterval).put("repeat_days", i.repeatDays)
        .put("reminders", i.reminders).put("client_id", i.clientId).put("tag_ids", JSONArray(i.tagIds))
        .put("archived", i.archived)

    private fun id() = nextId++

    companion object {
        val HOSTS = setOf("site.example", "staging.site.example")

        private fun random() = UUID.randomUUID().toString().replace("-", "")
        private fun enc(s: String) = URLEncoder.encode(s, "UTF-8").replace("+", "%20")
        private fun s256(v: String) = Base64.getUrlEncoder().withoutPadding()
            .encodeToString(MessageDigest.getInstance("SHA-256").digest(v.toByteArray(Charsets.US_ASCII)))

        private fun error(status: Int, code: String, message: String) =
            Reply(status, JSONObject().put("error", message).put("code", code).toString())

        private fun oauthError(status: Int, code: String, description: String? = null) =
            Reply(status, JSONObject().put("error", code).apply { description?.let { put("error_description", it) } }.toString())

        fun parseForm(s: String?): Map<String, String> = s.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }

        /** The first file part of a multipart/form-data body: (filename, content type, bytes). */
        fun filePart(body: ByteArray, type: String): Triple<String, String, ByteArray>? {
            val boundary = type.substringAfter("boundary=", "").trim('"').ifEmpty { return null }
            val text = String(body, Charsets.ISO_8859_1) // one char a byte, so indexes match
            var at = text.indexOf("--$boundary\r\n")
            while (at >= 0) {
                val headEnd = text.indexOf("\r\n\r\n", at).takeIf { it >= 0 } ?: return null
                val head = text.substring(at, headEnd)
                val end = text.indexOf("\r\n--$boundary", headEnd + 4).takeIf { it >= 0 } ?: return null
                val name = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
                if (name != null) {
                    val mime = Regex("Content-Type:\\s*(\\S+)", RegexOption.IGNORE_CASE).find(head)?.groupValues?.get(1)
                    return Triple(String(name.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8),
                        mime ?: "application/octet-stream", body.copyOfRange(headEnd + 4, end))
                }
                at = text.indexOf("--$boundary\r\n", end)
            }
            return null
        }
    }
}
