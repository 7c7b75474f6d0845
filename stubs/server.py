#!/usr/bin/env python3
"""Stand-in for the two outside servers the app talks to: the VK API (/method/<name>, /oauth/...)
and the app's own server (/app.<name>). Not the real services: it answers from stubs/data.json,
keeps what the app changes in memory, and serves short tones as the tracks' audio files.
It serves https only, as the app takes only https connections, with the self-signed certificate for
127.0.0.1 in stubs/stand-in.pem; a JVM trusts it through the trust store stubs/stand-in.p12
(-Djavax.net.ssl.trustStore).

Start: python3 stubs/server.py --port 8765
Point the app at it: environment variable VKMP_STUB=https://127.0.0.1:8765 (or the system property
vkmp.stub), read once in app.api.VkAuthClient. The account level it reports is always the free one.
"""
import argparse, base64, hashlib, io, itertools, json, math, os, re, ssl, struct, threading, wave, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

def one_colour_gif(width, height):
    """A GIF of one colour (the second of its table) at width x height."""
    # LZW of one colour (index 1) is runs of 1, 2, 3... pixels: a run of k > 1 is code k + 4 once
    # clear (4) and end (5) are taken; the code width grows as the decoder's table fills.
    codes, left, run, next_code, bits = [(4, 3)], width * height, 1, 6, 3
    while left:
        run = min(run, left)
        codes.append((1 if run == 1 else run + 4, bits))
        left, run = left - run, run + 1
        if next_code >= 1 << bits:
            bits += 1
        next_code += 1
    codes.append((5, bits))
    value, shift = 0, 0
    for code, size in codes:
        value, shift = value | code << shift, shift + size
    data = value.to_bytes((shift + 7) // 8, "little")
    blocks = b"".join(bytes([len(data[i:i + 255])]) + data[i:i + 255] for i in range(0, len(data), 255))
    return (b"GIF89a" + struct.pack("<HHBBB", width, height, 0x80, 0, 0) + bytes(6)
            + b"," + struct.pack("<HHHHB", 0, 0, width, height, 0) + b"\2" + blocks + b"\0;")


# Landscape and wider than 300 px, as the app takes only such a picture for an artist's photo.
GIF = one_colour_gif(480, 270)


def picture(path):
    """The GIF in a colour of its own for each picture's path, so covers and photos tell apart."""
    return GIF[:16] + hashlib.md5(path.encode()).digest()[:3] + GIF[19:]


class ApiError(Exception):
    def __init__(self, code, msg, **extra):
        super().__init__(msg)
        self.body = {"error_code": code, "error_msg": msg, "error_text": msg, **extra}


def tone(freq, seconds, rate=40000):
    """A WAV file of a sine tone (8-bit mono): 40000 bytes a second, the rate the LKMP engine seeks by."""
    out = io.BytesIO()
    with wave.open(out, "wb") as w:
        w.setnchannels(1)
        w.setsampwidth(1)
        w.setframerate(rate)
        w.writeframes(bytes(128 + int(60 * math.sin(2 * math.pi * freq * i / rate)) for i in range(rate * seconds)))
    return out.getvalue()


def js_args(text):
    """The {key:value,...} argument of an API.x.y(...) call in an execute script."""
    return {k: q1 if v.startswith("'") else q2 if v.startswith('"') else v
            for k, v, q1, q2 in re.findall(r"(\w+)\s*:\s*('([^']*)'|\"([^\"]*)\"|[-\w.]+)", text)}


class Stub:
    def __init__(self, data):
        self.d = data
        self.lock = threading.Lock()
        self.ids = itertools.count(1000)
        self.sids = {}      # sid -> {"account": ..., "verified": bool}
        self.tokens = {}    # access token -> user id
        self.history = list(data.get("history", []))  # "owner_id" of played tracks, newest first
        self.devices = {}   # device token -> {"vcode": app version code}
        self.users = {u["id"]: u for u in data["users"]}
        self.groups = {-g["id"]: g for g in data["groups"]}
        self.audios = {f"{a['owner_id']}_{a['id']}": a for a in data["audios"]}
        self.playlists = {(p["owner_id"], p["id"]): p for p in data["playlists"]}

    # ---- objects as the API shapes them
    def audio(self, a, base):
        o = {k: a[k] for k in ("id", "owner_id", "artist", "title", "duration", "genre_id") if k in a}
        o.update(url=f"{base}/audio/{a['owner_id']}_{a['id']}.wav", is_explicit=a.get("is_explicit", False),
                 has_lyrics="lyrics" in a, lyrics_id=a["id"] if "lyrics" in a else 0, track_code=f"tc{a['id']}")
        artist = next((x for x in self.d["artists"] if x["id"] == a.get("artist_id")), None)
        if artist:
            o["main_artists"] = [artist]
        album = self.playlists.get(tuple(map(int, a.get("album", "0_0").rsplit("_", 1))))
        if album:  # the playlist the track comes from, whose picture is its cover
            o["album"] = {"id": album["id"], "owner_id": album["owner_id"], "title": album["title"], "access_key": "",
                          "thumb": {k: f"{base}/img/pl{album['id']}.gif" for k in ("photo_135", "photo_600", "photo_1200")}}
        return o

    def playlist(self, p, uid, base):
        mine = p["owner_id"] == uid
        return {"id": p["id"], "owner_id": p["owner_id"], "title": p["title"], "description": p.get("description", ""),
                "count": len(p["audios"]), "followers": 0, "plays": 0, "update_time": 0, "type": 0,
                "album_type": "ugc", "access_key": "", "photo": {"photo_300": f"{base}/img/pl{p['id']}.gif"},
                "permissions": {"play": True, "share": True, "edit": mine, "follow": not mine, "delete": mine}}

    def user(self, u, base):
        return {**u, "photo_50": f"{base}/img/u{u['id']}.gif", "photo_100": f"{base}/img/u{u['id']}.gif",
                "photo_200": f"{base}/img/u{u['id']}.gif", "photo_200_orig": f"{base}/img/u{u['id']}.gif"}

    def group(self, g, base):
        return {"id": g["id"], "name": g["name"], "screen_name": g["screen_name"], "photo_100": f"{base}/img/g{g['id']}.gif",
                "photo_200": f"{base}/img/g{g['id']}.gif"}

    def owners(self, ids, base):
        return {"profiles": [self.user(self.users[i], base) for i in sorted(set(ids)) if i in self.users],
                "groups": [self.group(self.groups[i], base) for i in sorted(set(ids)) if i in self.groups]}

    def tracks(self, keys, base):
        return [self.audio(self.audios[k], base) for k in keys if k in self.audios]

    # ---- sign-in
    def account(self, login):
        return next((a for a in self.d["accounts"] if a["login"] == login), None)

    def session(self, p):
        s = self.sids.get(p.get("sid", ""))
        if not s:
            raise ApiError(1110, "Сессия устарела, начните вход заново")
        return s

    def sign_in(self, p, path):
        if path == "/oauth/get_anonym_token":
            return 200, {"token": "anonym." + str(next(self.ids)), "expired_at": 0}
        # /oauth/token
        s = self.sids.get(p.get("sid", ""))
        acc = s and s["account"]
        ok = acc and (p.get("password") == acc["password"]
                      or p.get("password") == "" and s["verified"] and acc["can_skip_password"])
        if not ok:
            return 401, {"error": "invalid_client", "error_description": "Неверный логин или пароль"}
        token = f"stub.{acc['user_id']}.{next(self.ids)}"
        self.tokens[token] = acc["user_id"]
        return 200, {"access_token": token, "user_id": acc["user_id"], "expires_in": 0}

    def validate_account(self, p, base):
        acc = self.account(p.get("login", ""))
        if acc is None:
            return {"flow_name": "need_registration", "sid": ""}
        if acc.get("captcha") and p.get("captcha_key") != acc["captcha"] and not p.get("success_token"):
            raise ApiError(14, "Captcha needed", captcha_sid=str(next(self.ids)), captcha_img=f"{base}/captcha.gif",
                           captcha_ts="0", captcha_ratio="2.6")
        sid = "sid" + str(next(self.ids))
        self.sids[sid] = {"account": acc, "verified": False}
        return {"sid": sid, "flow_name": "auth_without_password", "next_step": {
            "verification_method": acc["verification"], "has_another_verification_methods": True}}

    def ecosystem(self, name, p):
        s = self.session(p)
        acc = s["account"]
        if name.startswith("sendOtp"):
            return {"sid": p["sid"], "info": acc["login"][:3] + "***"}
        if name == "getVerificationMethods":
            return {"methods": [{"name": m, "info": acc["login"][:3] + "***", "priority": i, "timeout": 60}
                                for i, m in enumerate(("sms", "email", "push", "reserve_code", "password"))]}
        if name == "checkOtp":
            if p.get("code") != acc["code"]:
                raise ApiError(1110, "Неверный код")
            s["verified"] = True
            return {"sid": p["sid"], "can_skip_password": acc["can_skip_password"]}
        raise ApiError(3, "Unknown method passed")

    # ---- API methods
    def method(self, name, p, base):
        group, _, short = name.partition(".")
        if name == "auth.validateAccount":
            return self.validate_account(p, base)
        if group == "ecosystem":
            return self.ecosystem(short, p)
        uid = self.tokens.get(p.get("access_token", ""))
        if uid is None:
            m = re.fullmatch(r"stub\.(-?\d+)\.\d+", p.get("access_token", ""))
            uid = int(m.group(1)) if m else None
        if uid is None:
            raise ApiError(5, "User authorization failed")
        if name == "execute":
            return self.execute(p.get("code", ""), uid, base)
        return self.call(name, p, uid, base)

    def execute(self, code, uid, base):
        body = code.strip().removeprefix("return").strip().rstrip(";")
        call = r"API\.(\w+)\.(\w+)\((\{[^}]*\})\)"
        if body.startswith("{"):
            return {k: self.call(f"{g}.{m}", js_args(a), uid, base) for k, g, m, a in re.findall(r"(\w+)\s*:\s*" + call, body)}
        m = re.fullmatch(call, body)
        if not m:
            raise ApiError(12, "Unable to compile code")
        return self.call(f"{m.group(1)}.{m.group(2)}", js_args(m.group(3)), uid, base)

    def call(self, name, p, uid, base):
        handler = getattr(self, "m_" + name.replace(".", "_"), None)
        if handler is None:
            raise ApiError(3, "Unknown method passed")
        return handler(p, uid, base)

    def m_execute_getUserInfo(self, p, uid, base):
        return {"exchange_token": f"exchange.{uid}", "profile": self.user(self.users[uid], base)}

    def m_auth_refreshToken(self, p, uid, base):
        return {"token": p["access_token"], "secret": f"secret.{uid}"}

    def m_account_getProfileInfo(self, p, uid, base):
        return self.user(self.users[uid], base)

    def m_audio_get(self, p, uid, base):
        owner = int(p.get("owner_id") or uid)
        if p.get("album_id"):
            keys = self.playlists[(owner, int(p["album_id"]))]["audios"]
        else:
            keys = [k for k, a in self.audios.items() if a["owner_id"] == owner]
        items = self.tracks(keys, base)
        offset, count = int(p.get("offset", 0)), int(p.get("count", 100))
        return {"count": len(items), "items": items[offset:offset + count]}

    def m_audio_getPlaylists(self, p, uid, base):
        owner = int(p.get("owner_id") or uid)
        items = [self.playlist(x, uid, base) for (o, _), x in self.playlists.items() if o == owner]
        return {"count": len(items), "items": items[:int(p.get("count", 100))], **self.owners([owner], base)}

    def m_audio_search(self, p, uid, base):
        q = p.get("q", "").lower()
        items = [self.audio(a, base) for a in self.audios.values() if q in (a["artist"] + " " + a["title"]).lower()]
        offset, count = int(p.get("offset", 0)), int(p.get("count", 100))
        return {"count": len(items), "items": items[offset:offset + count]}

    def m_audio_getById(self, p, uid, base):
        return self.tracks(p.get("audios", "").split(","), base)

    def m_audio_getLyrics(self, p, uid, base):
        a = self.audios.get(p.get("audio_id", ""))
        if not a or "lyrics" not in a:
            raise ApiError(15, "Access denied: no lyrics")
        return {"lyrics": {"lyrics_id": a["id"], "language": "ru", "text": a["lyrics"]}, "credits": a["artist"]}

    def own(self, p, uid):
        key = (int(p.get("owner_id") or uid), int(p.get("playlist_id", 0)))
        if key not in self.playlists:
            raise ApiError(100, "One of the parameters specified was missing or invalid: playlist_id")
        if key[0] != uid:
            raise ApiError(15, "Access denied")
        return key

    def m_audio_createPlaylist(self, p, uid, base):
        pl = {"id": next(self.ids), "owner_id": uid, "title": p.get("title", ""), "description": p.get("description", ""),
              "audios": [k for k in p.get("audio_ids", "").split(",") if k in self.audios]}
        self.playlists[(uid, pl["id"])] = pl
        return self.playlist(pl, uid, base)

    def m_audio_editPlaylist(self, p, uid, base):
        pl = self.playlists[self.own(p, uid)]
        pl.update(title=p.get("title", pl["title"]), description=p.get("description", pl["description"]))
        if "audio_ids" in p:
            pl["audios"] = [k for k in p["audio_ids"].split(",") if k in self.audios]
        return 1

    def m_audio_addToPlaylist(self, p, uid, base):
        pl = self.playlists[self.own(p, uid)]
        keys = [k for k in p.get("audio_ids", "").split(",") if k in self.audios]
        pl["audios"] = keys + pl["audios"]
        return [{"audio_id": int(k.split("_")[1])} for k in keys]

    def m_audio_deletePlaylist(self, p, uid, base):
        key = (int(p.get("owner_id") or uid), int(p.get("playlist_id", 0)))
        # Another's playlist that the user follows: the user's followed copy goes.
        copy = next((k for k, x in self.playlists.items() if k[0] == uid and x.get("followed") == key), None)
        del self.playlists[copy or self.own(p, uid)]
        return 1

    def m_audio_followPlaylist(self, p, uid, base):
        src = self.playlists.get((int(p.get("owner_id", 0)), int(p.get("playlist_id", 0))))
        if src is None:
            raise ApiError(100, "One of the parameters specified was missing or invalid: playlist_id")
        copy = {**src, "id": next(self.ids), "owner_id": uid, "audios": list(src["audios"]), "followed": (src["owner_id"], src["id"])}
        self.playlists[(uid, copy["id"])] = copy
        return {"owner_id": uid, "playlist_id": copy["id"]}

    def m_audio_reorder(self, p, uid, base):
        key = f"{p.get('owner_id', uid)}_{p.get('audio_id', '')}"
        a = self.audios.pop(key, None)
        if a is None:
            raise ApiError(100, "One of the parameters specified was missing or invalid: audio_id")
        self.audios = {key: a, **self.audios}  # moved to the top
        return 1

    def m_audio_add(self, p, uid, base):
        src = self.audios.get(f"{p.get('owner_id', '')}_{p.get('audio_id', '')}")
        if src is None:
            raise ApiError(100, "One of the parameters specified was missing or invalid: audio_id")
        copy = {**src, "id": next(self.ids), "owner_id": uid}
        self.audios = {f"{uid}_{copy['id']}": copy, **self.audios}  # "my music" lists it first
        return copy["id"]

    def m_audio_delete(self, p, uid, base):
        if int(p.get("owner_id") or uid) != uid or self.audios.pop(f"{uid}_{p.get('audio_id', '')}", None) is None:
            raise ApiError(15, "Access denied")
        return 1

    def m_friends_get(self, p, uid, base):
        items = [self.user(self.users[i], base) for i in self.d["friends"].get(str(uid), []) if i in self.users]
        return {"count": len(items), "items": items}

    def m_groups_get(self, p, uid, base):
        items = [self.group(g, base) for g in self.groups.values() if uid in g["members"]]
        return {"count": len(items), "items": items}

    def catalog_extras(self, sections, uid, base):
        akeys = [k for s in sections for b in s["blocks"] for k in b.get("audios_ids", [])]
        pkeys = [k for s in sections for b in s["blocks"] for k in b.get("playlists_ids", [])]
        pls = [self.playlists[tuple(map(int, k.rsplit("_", 1)))] for k in pkeys]
        return {"audios": self.tracks(dict.fromkeys(akeys), base), "playlists": [self.playlist(x, uid, base) for x in pls],
                **self.owners([x["owner_id"] for x in pls], base)}

    def m_catalog_getAudio(self, p, uid, base):
        cat = self.d["catalog"]
        return {"catalog": {"default_section": cat["default_section"], "sections": cat["sections"]},
                **self.catalog_extras(cat["sections"], uid, base)}

    def m_catalog_getSection(self, p, uid, base):
        s = next((x for x in self.d["catalog"]["sections"] if x["id"] == p.get("section_id")), None)
        if s is None:
            raise ApiError(100, "One of the parameters specified was missing or invalid: section_id")
        # A page is two blocks (a header and its shelf); start_from is the next page's first block.
        start = int(p.get("start_from") or 0)
        page = {**s, "blocks": s["blocks"][start:start + 2]}
        if start + 2 < len(s["blocks"]):
            page["next_from"] = str(start + 2)
        return {"section": page, **self.catalog_extras([page], uid, base)}

    def m_catalog_getAudioArtist(self, p, uid, base):
        artist = next((x for x in self.d["artists"] if x["id"] == p.get("artist_id")), None)
        if artist is None:
            raise ApiError(100, "One of the parameters specified was missing or invalid: artist_id")
        keys = [k for k, a in self.audios.items() if a.get("artist_id") == artist["id"]]
        photo = [{"url": f"{base}/img/{artist['id']}_{n}.gif", "width": n} for n in (100, 300, 600)]
        return {"artists": [{**artist, "photo": photo}], "audios": self.tracks(keys, base), "playlists": []}

    def m_execute_getPlaylist(self, p, uid, base):
        owner = int(p.get("owner_id") or uid)
        pl = self.playlists.get((owner, int(p.get("id", 0))))
        if pl is None:
            raise ApiError(100, "One of the parameters specified was missing or invalid: id")
        return {"audios": self.tracks(pl["audios"][:int(p.get("audio_count", 500))], base),
                "playlist": self.playlist(pl, uid, base), **self.owners([owner], base)}

    # ---- the app's own server: {"out": ...} or {"error": ...}
    def update_offer(self, vcode, base):
        """The newest update above the given app version, as the app reads it, or None."""
        newer = [u for u in self.d["updates"] if u["vcode"] > vcode]
        u = max(newer, key=lambda x: x["vcode"], default=None)
        return u and {**{k: u[k] for k in ("title", "text", "vname", "market")}, "vcode": str(u["vcode"]),
                      "url": base + u["apk"]}

    def app(self, name, p, base):
        # Telemetry reaching the stand-in is logged, so a run shows what the app reported.
        print(name, {k: v for k, v in p.items() if k != "device"}, flush=True)
        if name == "app.registerDevice":
            token = "device" + str(next(self.ids))
            self.devices[token] = {"vcode": int(parse_qs(p.get("device", "")).get("vcode", ["0"])[0])}
            return {"token": token}
        if name == "app.getUpdate":
            offer = self.update_offer(int(p.get("v_code", 0)), base)
            return {"update": offer} if offer else {}  # no "update": the installed version is current
        device = self.devices.get(p.get("session", ""))
        if name == "app.audioEvent":
            for entry in zlib.decompress(base64.b64decode(p.get("q", ""))).decode().split("[#%]"):
                aid = parse_qs(entry).get("id", [""])[0]
                key = next((k for k, a in self.audios.items() if str(a["id"]) == aid), None)
                if key:
                    self.history.insert(0, key)
            return {}
        if name == "app.event" and device:
            # Messages go to every registered device, whether its app.userConnect came before this or not.
            offer = self.update_offer(device["vcode"], base)
            return {"messages": self.d["messages"], **({"update": offer} if offer else {})}
        if name in ("app.event", "app.userConnect"):
            return {}
        if name == "app.galnoDex":
            offset = max(int(p.get("offset", 0)), 0)
            page = self.history[offset:offset + 20]
            more = offset + 20 if offset + 20 < len(self.history) else 0
            return {"audios": page, "count": len(page), "next_offset": more}
        if name == "app.actions":
            # The free level only: nothing here grants or sells a paid one.
            return {"activate": False, "level": 0, "expiry": "", "info": ["Бесплатный уровень"],
                    "actions": [{"name": "Бесплатный", "sprice": "0", "current": True, "enabled": False, "description": ""}]}
        raise ApiError(3, "Unknown method passed")


class Handler(BaseHTTPRequestHandler):
    stub = None

    def answer(self, status, body, ctype="application/json; charset=utf-8", headers={}):
        data = body if isinstance(body, bytes) else json.dumps(body, ensure_ascii=False).encode()
        self.send_response(status)
        for k, v in {"Content-Type": ctype, **headers}.items():
            self.send_header(k, v)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(data)

    def do_GET(self):
        path = urlsplit(self.path).path
        m = re.fullmatch(r"/audio/(-?\d+_\d+)\.wav", path)
        a = m and self.stub.audios.get(m.group(1))
        if a:
            # A Range "bytes=N-" (the LKMP engine's chunk loads) gets the file from byte N; the request is logged with it.
            data, rng = tone(a.get("tone", 440), a.get("duration", 2)), self.headers.get("Range", "")
            r = re.fullmatch(r"bytes=(\d+)-", rng)
            start = int(r.group(1)) if r else 0
            status = 200 if not r else 206 if start < len(data) else 416
            print("audio", m.group(1), "Range:", rng or "-", status, flush=True)
            return self.answer(status, data[start:] if status != 416 else b"", "audio/wav",
                               {"Content-Range": f"bytes {start}-{len(data) - 1}/{len(data)}"} if status == 206 else {})
        u = next((x for x in self.stub.d["updates"] if x["apk"] == path), None)
        if u:
            return self.answer(200, b"PK\x03\x04" + bytes(i % 251 for i in range(u["size"] - 4)),
                               "application/vnd.android.package-archive")
        if path.startswith("/img/") or path == "/captcha.gif":
            return self.answer(200, picture(path), "image/gif")
        if path.startswith("/method/") or path.startswith("/oauth/") or path.startswith("/app."):
            return self.do_POST()
        self.answer(404, {"error": "not found"})

    do_HEAD = do_GET

    def do_POST(self):
        url = urlsplit(self.path)
        length = int(self.headers.get("Content-Length") or 0)
        form = self.rfile.read(length).decode() if self.command == "POST" else ""
        p = {k: v[-1] for k, v in {**parse_qs(url.query), **parse_qs(form, keep_blank_values=True)}.items()}
        base = "https://" + (self.headers.get("Host") or "%s:%d" % self.server.server_address)
        with self.stub.lock:
            try:
                if url.path.startswith("/oauth/"):
                    return self.answer(*self.stub.sign_in(p, url.path))
                if url.path.startswith("/method/"):
                    return self.answer(200, {"response": self.stub.method(url.path[8:], p, base)})
                if url.path.startswith("/app."):
                    return self.answer(200, {"out": self.stub.app(url.path[1:], p, base)})
            except ApiError as e:
                body = e.body if not url.path.startswith("/app.") else {"code": e.body["error_code"], "text": str(e)}
                return self.answer(200, {"error": body})
            except (KeyError, ValueError) as e:
                return self.answer(200, {"error": {"error_code": 100, "error_msg": f"Invalid parameters: {e}"}})
        self.answer(404, {"error": "not found"})


def main():
    ap = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    ap.add_argument("--host", default="127.0.0.1")
    ap.add_argument("--port", type=int, default=8765)
    ap.add_argument("--data", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"))
    args = ap.parse_args()
    with open(args.data, encoding="utf-8") as f:
        Handler.stub = Stub(json.load(f))
    server = ThreadingHTTPServer((args.host, args.port), Handler)
    tls = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    tls.load_cert_chain(os.path.join(os.path.dirname(os.path.abspath(__file__)), "stand-in.pem"))
    # The handshake runs on the connection's own thread, on its first read.
    server.socket = tls.wrap_socket(server.socket, server_side=True, do_handshake_on_connect=False)
    print(f"stand-in listening on https://{args.host}:{server.server_address[1]}", flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
