// Stand-in for the app's API server, which can't be had here: answers Main/GetBackRunVersion and
// Main/GetBackRunAd in BaseBean's JSON shape from a data file, and serves the share picture.
package com.solnevik.stubs.server

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import javax.imageio.ImageIO

/**
 * The data file holds {"versions": [VersionBean records], "runAd": RunAdBean record}; it is read
 * again on every request. A SharePicture starting with "/" is answered as a URL on this server.
 */
class ApiServer(private val dataFile: File = defaultDataFile()) {
    private val gson = GsonBuilder().serializeNulls().create()
    private var server: HttpServer? = null

    val baseUrl: String
        get() = "http://127.0.0.1:${server!!.address.port}$BASE_PATH"

    fun start(port: Int = 0): Int {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        return s.address.port
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(exchange: HttpExchange) {
        exchange.use {
            val path = it.requestURI.path
            val cid = query(it)["Cid"]
            val data = dataFile.reader().use { r -> gson.fromJson(r, JsonObject::class.java) }
            // A Cid without a version record is unknown to the server, on both paths.
            val versions = data.getAsJsonArray("versions").map { v -> v.asJsonObject }
                .filter { v -> v.get("Cid").asString == cid }
            when {
                path == SHARE_PICTURE_PATH -> send(it, 200, "image/png", sharePicture())
                path != VERSION_PATH && path != AD_PATH -> send(it, 404, "text/plain", "not found".toByteArray())
                versions.isEmpty() -> sendJson(it, 404, "unknown Cid", JsonNull.INSTANCE)
                path == AD_PATH -> sendJson(it, 200, "", data.get("runAd") ?: JsonNull.INSTANCE)
                else -> {
                    val latest = versions.maxWith { a, b -> compareVersions(a.get("Av").asString, b.get("Av").asString) }
                    val picture = latest.get("SharePicture")
                    if (picture != null && !picture.isJsonNull && picture.asString.startsWith("/")) {
                        latest.addProperty("SharePicture", "http://127.0.0.1:${server!!.address.port}${picture.asString}")
                    }
                    sendJson(it, 200, "", latest)
                }
            }
        }
    }

    private fun query(exchange: HttpExchange): Map<String, String> =
        (exchange.requestURI.rawQuery ?: "").split("&").filter { it.isNotEmpty() }.associate {
            val key = it.substringBefore("=")
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
        }

    private fun sendJson(exchange: HttpExchange, status: Int, msg: String, data: JsonElement) {
        val body = JsonObject()
        body.addProperty("status", status)
        body.addProperty("msg", msg)
        body.add("data", data)
        // The status travels in the body, as BaseBean reads it; HTTP itself answers 200.
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(body).toByteArray())
    }

    private fun send(exchange: HttpExchange, code: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun sharePicture(): ByteArray {
        val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 64) for (y in 0 until 64) image.setRGB(x, y, 0xFF8800 xor ((x / 8 + y / 8) % 2 * 0x0077FF))
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    companion object {
        const val BASE_PATH = "/api/"
        const val SHARE_PICTURE_PATH = "/share.png"
        private const val VERSION_PATH = "${BASE_PATH}Main/GetBackRunVersion"
        private const val AD_PATH = "${BASE_PATH}Main/GetBackRunAd"
        private const val DATA_PATH = "stubs/com/solnevik/stubs/server/api-data.json"

        /** The bundled data file, from the project root or from target/ (the tests' working folder). */
        fun defaultDataFile(): File = File(DATA_PATH).takeIf { it.exists() } ?: File("../$DATA_PATH")

        /** Compares dotted versions by their numeric parts, so "1.0.10" is newer than "1.0.9". */
        fun compareVersions(a: String, b: String): Int {
            val pa = a.split(".").map { it.toIntOrNull() ?: 0 }
            val pb = b.split(".").map { it.toIntOrNull() ?: 0 }
            for (i in 0 until maxOf(pa.size, pb.size)) {
                val c = pa.getOrElse(i) { 0 }.compareTo(pb.getOrElse(i) { 0 })
                if (c != 0) return c
            }
            return 0
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val server = ApiServer()
            server.start(args.firstOrNull()?.toInt() ?: 8080)
            println(server.baseUrl)
        }
    }
}
