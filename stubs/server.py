#!/usr/bin/env python3
"""Stand-in for every server the app calls, on loopback only (Python 3 standard library, no pip).

- The app maker's backend, http://127.0.0.1:18080 (the base URL of src/main/assets/config.json
  "seed"), routed on the last path segment: sign-in (auth.php), profile, heartbeat, messages,
  access rules, theme, Top 10, continue watching, update check, billing (always unpaid), and the
  licence/device endpoints and the free trial, which always refuse.
- The Xtream-style IPTV panel, http://127.0.0.1:18081 (the "dns" the sign-in answers):
  player_api.php, get.php (M3U), xmltv.php, /live|movie|series/<user>/<pass>/<id>.<ext>, /logo/.
- The hard-coded https names in stubs/hosts, on 127.0.0.1:443 (STUBS_HTTPS_PORT), routed on the
  Host header: TMDB api and images, the scores API, the three EPG services, the QR image service.
Every answer is computed from the request and stubs/data. TLS: target/tls/server.p12 (made by the
pom's tls-fixture, or here with openssl if missing), reloaded whenever it changes.
Usage: python3 stubs/server.py (foreground), or stubs/run CMD... (see the README).
"""
import base64, datetime as dt, hashlib, json, os, re, ssl, struct, subprocess, sys, threading, time, unicodedata, zlib
from functools import lru_cache
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, unquote, urlsplit
from xml.sax.saxutils import escape, quoteattr

HERE = os.path.dirname(os.path.abspath(__file__))
BACKEND_PORT, PANEL_PORT = 18080, 18081
HTTPS_PORT = int(os.environ.get('STUBS_HTTPS_PORT', '443'))
TLS_DIR = os.path.join(HERE, '..', 'target', 'tls')


def load(name):  # JSON with "//" comment lines
    with open(os.path.join(HERE, 'data', name), encoding='utf-8') as f:
        return json.loads(''.join(l for l in f if not l.lstrip().startswith('//')))


BACK, CAT, SCORES = load('backend.jsonc'), load('catalogue.jsonc'), load('scores.jsonc')
with open(os.path.join(HERE, 'hosts')) as f:
    HOSTS = [n for line in f for n in line.split('#')[0].split()[1:]]
CATS = {k: {c['id']: c for c in CAT[k + '_categories']} for k in ('live', 'vod', 'series')}
LIVE, MOVIES, SERIES = ({x['id']: x for x in CAT[k]} for k in ('live', 'movies', 'series'))
EPISODES = {s['id'] * 100 + n * 10 + e: (s, n, e) for s in CAT['series']
            for n, count in enumerate(s['seasons'], 1) for e in range(1, count + 1)}
STATE = {'profile': {}, 'acks': set(), 'continue': {}, 'payments': [], 'heartbeats': {}}
LOCK = threading.Lock()


def norm(s):  # lower case, no accents, letters and digits only
    return re.sub(r'[^a-z0-9]', '', unicodedata.normalize('NFKD', str(s)).encode('ascii', 'ignore').decode().lower())


def today0():  # local midnight, epoch seconds
    return int(time.mktime(dt.date.today().timetuple()))


def ddmmyyyy(t):
    return time.strftime('%d/%m/%Y', time.localtime(t))


def expiry(a):  # end of the account's last day
    return today0() + (a['days'] + 1) * 86400 - 1


def added(x):
    return str(today0() - x.get('added', 30) * 86400)


def cat_of(x):  # the category of a channel, movie or series (their ids never overlap)
    return CATS['vod' if x['id'] in MOVIES else 'series' if x['id'] in SERIES else 'live'][x['cat']]


def is_adult(x):
    return cat_of(x).get('adult', False)


def genres(x):
    return cat_of(x).get('genres', [])


def img(size, name):
    return f'https://image.tmdb.org/t/p/{size}/{name}.png'


def chan_key(name):  # channel names compared without accents, spaces or a trailing quality tag
    return re.sub(r'(uhd|fhd|hd|sd|4k|8k)+$', '', norm(name))


def channel_named(name):
    return next((c for c in CAT['live'] if chan_key(c['name']) == chan_key(name) != ''), None)


def guide(c):  # a day of a channel's programmes from the half-day now falls in: (title, description, start, stop), seconds
    slot, shows, t0 = c['slot'] * 60, c['shows'], today0() + int(time.time() - today0()) // 43200 * 43200
    return [(shows[i % len(shows)], f"{shows[i % len(shows)]} em {c['name']}, {time.strftime('%H:%M', time.localtime(t0 + i * slot))}",
             t0 + i * slot, t0 + (i + 1) * slot) for i in range(86400 // slot)]


@lru_cache(maxsize=128)
def png(w, h, seed, cells=4, bits=None):
    """A w x h PNG: a cells x cells grid in two colours picked from seed; bits (a string of 0/1,
    one per cell) picks each cell's colour, by default a checkerboard."""
    d = hashlib.sha256(seed.encode()).digest()
    fg, bg = d[:3], bytes(255 - b for b in d[:3])
    bits = bits or ''.join(str((i // cells + i % cells) % 2) for i in range(cells * cells))
    xs = [w * i // cells for i in range(cells + 1)]
    raw = b''.join(b'\0' + b''.join((fg if bits[y * cells // h * cells + c] == '1' else bg) * (xs[c + 1] - xs[c])
                                    for c in range(cells)) for y in range(h))
    chunk = lambda t, b: struct.pack('>I', len(b)) + t + b + struct.pack('>I', zlib.crc32(t + b))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


def qr_png(size, data):  # a QR-like 29 x 29 pattern from the data's hash (not a scannable code)
    h = b''.join(hashlib.sha256(f'{i}:{data}'.encode()).digest() for i in range(4))
    return png(size, size, data, 29, ''.join(str(b >> i & 1) for b in h for i in range(8))[:29 * 29])


# ------------------------------------------------------------------------------ the streams --
# Every stream is MPEG-TS made here: a PAT, a PMT, silent MPEG-1 Layer II audio on PID 0x100
# (128 kbit/s, 48 kHz, mono: frames of 384 bytes, 24 ms), one frame a PES with its PTS, and the
# PCR in each one's first packet; and an ID3 tag on PID 0x101 every 240 ms, which a player with no
# audio decoder (Robolectric's) still plays, so a live stream, with no duration, does not end at
# once there. Block i is the i-th 240 ms: PAT, PMT, the tag, ten frames.
def crc32(data):  # the MPEG-2 CRC of PSI sections
    c = 0xffffffff
    for b in data:
        c ^= b << 24
        for _ in range(8):
            c = (c << 1 ^ 0x104c11db7 if c & 0x80000000 else c << 1)
    return c


def section(table_id, body):
    s = bytes([table_id]) + struct.pack('>H', 0xb000 | len(body) + 4) + body
    return s + struct.pack('>I', crc32(s))


PAT = section(0, struct.pack('>HBBBHH', 1, 0xc1, 0, 0, 1, 0xf000))  # program 1: PMT on PID 0x1000
PMT = section(2, struct.pack('>HBBBHH', 1, 0xc1, 0, 0, 0xe100, 0xf000)  # PCR on 0x100: MPEG audio there, ID3 on 0x101
              + struct.pack('>BHHBHH', 3, 0xe100, 0xf000, 0x15, 0xe101, 0xf000))
FRAME = b'\xff\xfd\x84\xc0' + bytes(380)
ID3 = b'ID3\4\0\0\0\0\0\23TIT2\0\0\0\11\0\0\3stand-in'  # ID3v2.4, one frame: the title "stand-in"
BLOCK = 188 * 33
FILE_BLOCKS = 15000  # movies and episodes: an hour


def packet(pid, cc, data, start=False, pcr=None):  # one TS packet; its adaptation field holds the PCR and stuffing
    head, fill = struct.pack('>BH', 0x47, 0x4000 * start | pid), 183 - len(data)
    if fill < 0:
        return head + bytes([0x10 | cc]) + data
    af = b'\x10' + (pcr << 15 | 0x7e00).to_bytes(6, 'big') if pcr is not None else b'\x00' if fill else b''
    return head + bytes([0x30 | cc, fill]) + af.ljust(fill, b'\xff') + data


def pes(pid, cc, stream_id, pts, data, pcr=False):  # TS packets of one PES with its PTS (and the PCR = PTS)
    b = b'\0\0\1' + struct.pack('>BHBBB', stream_id, len(data) + 8, 0x84, 0x80, 5) + bytes(
        [0x21 | pts >> 29 & 14, pts >> 22 & 255, pts >> 14 & 254 | 1, pts >> 7 & 255, pts << 1 & 254 | 1]) + data
    first = 176 if pcr else 184
    chunks = [b[:first]] + [b[k:k + 184] for k in range(first, len(b), 184)]
    return [packet(pid, (cc + n) % 16, c, n == 0, pts if pcr and n == 0 else None) for n, c in enumerate(chunks)]


@lru_cache(maxsize=256)
def block(i):
    out = [packet(0, i % 16, b'\0' + PAT, True), packet(0x1000, i % 16, b'\0' + PMT, True)] + pes(0x101, i, 0xbd, 90000 + i * 21600, ID3)
    for f in range(i * 10, i * 10 + 10):
        out += pes(0x100, 3 * f, 0xc0, 90000 + f * 2160, FRAME, pcr=True)
    return b''.join(out)


# ---------------------------------------------------------------------------------- backend --
def login(user, password):
    return next((a for a in BACK['accounts'] if a['username'] == user and a['password'] == password), None)


def by_mac(mac):  # the settings screen sends the MAC as 12 hex digits without separators
    hexdigits = lambda m: re.sub(r'[^0-9a-f]', '', m.lower())
    return next((a for a in BACK['accounts'] if mac and hexdigits(a['mac']) == hexdigits(mac)), None)


def profile(a):
    p = STATE['profile'].get(a['mac'], {})
    return p.get('nome_cliente', a['name']), p.get('whatsapp', a['whatsapp'])


def stream_url(h, a, kind, sid):
    ext = 'mp4' if kind == 'series' else MOVIES[sid].get('ext', 'mp4') if kind == 'movie' else 'ts'
    return f"{h.panel()}/{kind}/{a['username']}/{a['password']}/{sid}.{ext}"


def cw_item(h, a, kind, sid, pos):  # a continue-watching entry of an account's data
    x = EPISODES[sid][0] if kind == 'series' else MOVIES[sid]
    name = x['name'] + (' S%02dE%02d' % EPISODES[sid][1:] if kind == 'series' else '')
    return {'tipo': kind, 'nome': name, 'logo': img('w342', f"p{x['id']}"), 'url': stream_url(h, a, kind, sid),
            'category': cat_of(x)['name'], 'position': pos}


def auth(h, a):
    q = h.q
    if q.get('action') == 'config':
        return h.json({'status': 'ok', 'active_login_mode': BACK['login_mode'], 'mac_registered': bool(a),
                       'mac_message': 'MAC já cadastrado.' if a else 'MAC ainda não cadastrado.'})
    kind = q.get('login_type', 'normal')
    if kind == 'normal':
        a, refusal = login(q.get('username'), q.get('password')), ('invalid', 'Usuário ou senha inválidos')
    elif kind == 'mac':
        refusal = ('not_found', 'MAC não cadastrado no painel')
    elif kind == 'activation_code':
        code = q.get('activation_code', '').strip().upper()
        a = next((x for x in BACK['accounts'] if code and x['code'] == code), None)
        refusal = ('invalid', 'Código de ativação inválido')
    else:
        a, refusal = None, ('error', f'login_type desconhecido: {kind}')
    if not a:
        return h.json({'status': refusal[0], 'message': refusal[1]})
    name, phone = profile(a)
    h.json({'status': 'ok', 'username': a['username'], 'password': a['password'], 'dns': h.panel(),
            'dns_selected': h.panel(), 'expiry': ddmmyyyy(expiry(a)), 'client_name': name, 'whatsapp': phone})


def continue_watching(h, a):
    with LOCK:
        items = STATE['continue'].setdefault(a['mac'], [cw_item(h, a, *c) for c in a.get('continue', [])])
        action, q = h.q.get('action'), h.q
        if action in ('push', 'remove'):
            items[:] = [i for i in items if not (i['url'] == q.get('url') and i['tipo'] == q.get('tipo'))]
        if action == 'push':
            items.insert(0, {k: q.get(k, '') for k in ('tipo', 'nome', 'logo', 'url', 'category')} | {'position': int(float(q.get('position') or 0))})
        return h.json({'status': 'ok', 'action': action, 'items': items if action == 'pull' else [], 'count': len(items)})


def message(h, a):
    m = a.get('message')
    token = m and hashlib.sha1(f"{a['mac']}:{m['id']}".encode()).hexdigest()[:16]
    if not m or (a['mac'], str(m['id']), token) in STATE['acks']:
        return h.json({'status': 'ok', 'show_message': False})
    h.json({'status': 'ok', 'show_message': True, 'message_id': str(m['id']), 'message_token': token,
            'title': m['title'], 'message': m['text'], 'auto_close_seconds': m['seconds']})


def update_profile(h, a):
    q = h.q
    with LOCK:
        STATE['profile'].setdefault(a['mac'], {}).update({k: q[k] for k in ('nome_cliente', 'whatsapp') if q.get(k)})
    name, phone = profile(a)
    h.json({'status': 'ok', 'data': {'nome_cliente': name, 'whatsapp': phone}})


def create_payment(h, _):  # a pending payment for one of the listed plans: gateway 0 (a QR code), or 3 (card: a checkout page)
    b = h.body
    plan = b.get('produtos') if isinstance(b.get('produtos'), dict) else {}
    p = next((p for p in BACK['plans'] if p['id'] == plan.get('id') or p['nome'] == plan.get('nome')), None)
    if not p or float(b.get('total') or p['valor']) != p['valor']:
        return h.json({'success': False, 'error': 'Erro ao gerar pagamento', 'detalhes': 'plano desconhecido ou total diferente do plano'}, 400)
    with LOCK:
        pid = f"{len(STATE['payments']) + 1}-{hashlib.sha1(f'{b}{time.time()}'.encode()).hexdigest()[:8]}"
        STATE['payments'].append({'payment_id': pid, 'status': 'pending', 'valor': p['valor'], 'plano': p['nome'],
                                  'mac': b.get('mac', ''), 'criado_em': int(time.time())})
    reply = {'success': True, 'payment_id': pid, 'gateway': p.get('gateway', 0), 'status': 'pending', 'valor': p['valor']}
    if reply['gateway'] == 3:
        return h.json(reply | {'approve_url': f"{on_host(h, BACKEND_PORT)}/api/checkout.html?token={pid}"})
    code = f"PAGAMENTO-TESTE|{pid}|{p['valor']:.2f}"
    h.json(reply | {'qr_code': code, 'qr_code_base64': base64.b64encode(qr_png(290, code)).decode()})


def checkout(h):  # the card checkout page that a card payment's approve_url opens; it takes no card
    pay = next((p for p in STATE['payments'] if p['payment_id'] == h.q.get('token')), None)
    if not pay:
        return h.send(404, '<p>Pagamento não encontrado</p>', 'text/html; charset=utf-8')
    h.send(200, f"<html><body><h1>Pagamento com cartão</h1><p>{pay['plano']}: R$ {pay['valor']:.2f}</p>"
                f"<p>O servidor de teste não aceita cartões: o pagamento fica pendente.</p>"
                f"<a href='checkout.html?token={pay['payment_id']}&cancel=1'>Cancelar</a></body></html>", 'text/html; charset=utf-8')


def payment_status(h, _):  # payments are created, never paid
    pay = next((p for p in STATE['payments'] if p['payment_id'] == h.q.get('payment_id')), None)
    if not h.q.get('modo', '').startswith('consultar_') or not pay:
        return h.json({'success': False, 'error': 'Pagamento não encontrado'})
    h.json({'success': True, 'payment_id': pay['payment_id'], 'consulta': {'status': pay['status'], 'detail': 'aguardando pagamento'}})


def top10(h, _):
    best = sorted((m for m in CAT['movies'] if not is_adult(m)), key=lambda m: -m['rating'])[:10]
    h.json({'enabled': 1, 'results': [{'title': m['name'], 'logo': img('w342', f"p{m['id']}"), 'url': ''} for m in best]})


def heartbeat(h, a):
    STATE['heartbeats'][a['mac']] = dict(h.q, received_at=int(time.time()))
    h.log_message('heartbeat %s position_ms=%s is_playing=%s', h.q.get('content_url'), h.q.get('position_ms'), h.q.get('is_playing'))
    h.json({'status': 'ok', 'received_at': STATE['heartbeats'][a['mac']]['received_at']})


def ack(h, a):
    STATE['acks'].add((a['mac'], h.q.get('message_id'), h.q.get('message_token')))
    h.json({'status': 'ok'})


def check_update(h):  # the update on offer, to a version older than it (the app names none: the installed one)
    u, have = BACK['update'], int(h.q.get('version_code') or BACK['app_version'])
    if u['version_code'] <= have:
        return h.json({'update': False, 'force': False, 'version_code': have, 'apk_url': '', 'titulo': '', 'mensagem': 'Nenhuma atualização disponível'})
    h.json(u | {'update': True, 'apk_url': f"{on_host(h, BACKEND_PORT)}/api/update/app-{u['version_code']}.apk"})


def on_host(h, port):  # a stand-in's URL, on the host this request came in on
    return f"http://{(h.headers.get('Host') or '127.0.0.1').rsplit(':', 1)[0]}:{port}"


NEEDS_MAC = {  # routes answered per account (by the posted "mac"); unknown MACs get not_found
    'get_usuario.php': lambda h, a: h.json({'status': 'ok', 'vencimento': ddmmyyyy(expiry(a)), 'nome_cliente': profile(a)[0]}),
    'update_profile.php': update_profile,
    'heartbeat.php': heartbeat,
    'continue_watching_sync.php': continue_watching,
    'get_mac_message.php': message,
    'ack_mac_message.php': ack,
    'get_access_rules.php': lambda h, a: h.json({'status': 'ok', 'allow_all_movies': True, 'allow_all_series': True, 'allow_all_live': True}
                                                | {f'blocked_{k}_{w}': a.get('rules', {}).get(f'blocked_{k}_{w}', [])
                                                   for k in ('movie', 'series', 'live') for w in ('ids', 'categories')}),
    'get_theme.php': lambda h, a: h.json({'status': 'ok', 'theme': a['theme']}),
}
OPEN = {  # routes that need no account
    'planos.php': lambda h, _: h.json(BACK['plans']),
    'app_theme.php': lambda h, _: h.json(BACK['accent']),
    'top10.php': top10,
    'teste.php': lambda h, a: h.json({'status': 'error', 'message': 'Teste grátis indisponível' + (': MAC já cadastrado' if a else '')}),
    'check_update.php': lambda h, _: check_update(h),
}


def backend(h, parts):
    seg, a = (parts[-1].lower() if parts else ''), by_mac(h.q.get('mac', ''))
    if re.search(r'licen|chave|key|device|dispositivo|valid', seg):  # licence, key, validation, device check
        return h.json({'status': 'denied', 'ok': False, 'valid': False, 'authorized': False, 'key': '', 'code': 'LICENSE_REFUSED',
                       'message': f'Licença recusada pelo servidor de teste ({seg}, mac {h.q.get("mac") or "?"})'})
    if seg == 'auth.php':
        return auth(h, a)
    if re.search(r'\.(png|jpe?g|webp)$', seg):  # api/img/<file>
        return h.send(200, png(320, 180, seg), 'image/png')
    if seg.endswith('.apk'):  # the update's APK: an empty zip
        return h.send(200, b'PK\x05\x06' + bytes(18), 'application/vnd.android.package-archive')
    if seg == 'checkout.html':
        return checkout(h)
    if seg.endswith('_gerar_pix.php'):
        return create_payment(h, a)
    if seg.endswith('_webhook.php'):
        return payment_status(h, a)
    if seg.endswith('_pagamentos.json'):
        return h.json({'pagamentos': STATE['payments']})
    if seg in OPEN:
        return OPEN[seg](h, a)
    if seg in NEEDS_MAC:
        return NEEDS_MAC[seg](h, a) if a else h.json({'status': 'not_found', 'message': 'MAC não cadastrado'})
    if re.search(r'update|versao|version|top10', seg):  # their paths are not in the code yet: any such name
        return OPEN['top10.php' if 'top10' in seg else 'check_update.php'](h, a)
    h.json({'status': 'error', 'message': f'rota desconhecida: {seg}'}, 404)


# ------------------------------------------------------------------------------------ panel --
def xt_stream(h, x, i, kind):
    c = {'num': i, 'name': x['name'], 'stream_id': x['id'], 'category_id': x['cat'], 'added': added(x)}
    if kind == 'live':
        return c | {'stream_icon': f"{h.panel()}/logo/{x['id']}.png", 'epg_channel_id': chan_key(x['name']) + '.br'}
    return c | {'stream_icon': img('w342', f"p{x['id']}"), 'container_extension': x.get('ext', 'mp4')}


def xt_series(s, i):
    return {'num': i, 'name': s['name'], 'series_id': s['id'], 'cover': img('w342', f"p{s['id']}"), 'plot': s['plot'],
            'rating': str(s['rating']), 'category_id': s['cat'], 'backdrop_path': [img('w780', f"b{s['id']}")]}


def series_info(s):
    eps = {}
    for eid, (owner, n, e) in EPISODES.items():
        if owner is s:
            eps.setdefault(str(n), []).append({'id': str(eid), 'episode_num': e, 'season': n, 'container_extension': 'mp4',
                                                'title': f"{s['name']} S{n:02d}E{e:02d}"})
    return {'info': xt_series(s, 0), 'episodes': eps}


def player_api(h, a):
    q, action = h.q, h.q.get('action')
    kind = next((k for k in ('live', 'vod', 'series') if action in (f'get_{k}_categories', f'get_{k}_streams', f'get_{k}')), None)
    if action is None:
        return h.json({'user_info': {'username': a['username'], 'password': a['password'], 'auth': 1, 'exp_date': str(expiry(a)),
                                     'status': 'Active' if expiry(a) > time.time() else 'Expired'}})
    if action.endswith('_categories') and kind:
        return h.json([{'category_id': c['id'], 'category_name': c['name']} for c in CAT[kind + '_categories']])
    if kind:
        items = [x for x in CAT[{'vod': 'movies'}.get(kind, kind)] if q.get('category_id') in (None, '', x['cat'])]
        return h.json([xt_series(x, i) if kind == 'series' else xt_stream(h, x, i, kind) for i, x in enumerate(items, 1)])
    if action == 'get_series_info' and q.get('series_id', '').isdigit() and int(q['series_id']) in SERIES:
        return h.json(series_info(SERIES[int(q['series_id'])]))
    h.json([])  # unknown action or id, as panels answer


def m3u(h, a):
    ext = 'm3u8' if h.q.get('output') in ('m3u8', 'hls') else 'ts'
    plus, out, u, p = h.q.get('type', 'm3u_plus') == 'm3u_plus', ['#EXTM3U'], a['username'], a['password']

    def add(name, logo, group, url, tid=''):
        attrs = f' tvg-id="{tid}" tvg-name="{name}" tvg-logo="{logo}" group-title="{group}"' if plus else ''
        out.extend([f'#EXTINF:-1{attrs},{name}', url])
    for c in CAT['live']:
        add(c['name'], f"{h.panel()}/logo/{c['id']}.png", cat_of(c)['name'], f"{h.panel()}/live/{u}/{p}/{c['id']}.{ext}", chan_key(c['name']) + '.br')
    for m in CAT['movies']:
        add(m['name'], img('w342', f"p{m['id']}"), cat_of(m)['name'], stream_url(h, a, 'movie', m['id']))
    for eid, (s, n, e) in EPISODES.items():  # the app takes a group with "séries" in it for episodes
        add(f"{s['name']} S{n:02d}E{e:02d}", img('w342', f"p{s['id']}"), 'Séries | ' + cat_of(s)['name'], stream_url(h, a, 'series', eid))
    h.send(200, '\n'.join(out) + '\n', 'audio/x-mpegurl')


def xmltv(h):
    xt = lambda t: time.strftime('%Y%m%d%H%M%S +0000', time.gmtime(t))
    out = ['<?xml version="1.0" encoding="UTF-8"?>', '<tv generator-info-name="stand-in panel">']
    out += [f"<channel id={quoteattr(chan_key(c['name']) + '.br')}><display-name>{escape(c['name'])}</display-name></channel>"
            for c in CAT['live']]
    out += [f'<programme start="{xt(s)}" stop="{xt(e)}" start_timestamp="{s}" stop_timestamp="{e}" channel={quoteattr(chan_key(c["name"]) + ".br")}>'
            f'<title>{escape(t)}</title><desc>{escape(d)}</desc></programme>' for c in CAT['live'] for t, d, s, e in guide(c)]
    h.send(200, '\n'.join(out + ['</tv>']) + '\n', 'application/xml; charset=utf-8')


def panel(h, parts):
    if parts[:1] == ['logo']:
        return h.send(200, png(96, 96, parts[-1]), 'image/png')
    is_stream = len(parts) == 4 and parts[0] in ('live', 'movie', 'series')
    a = login(*(parts[1:3] if is_stream else (h.q.get('username'), h.q.get('password'))))
    seg = parts[-1] if parts else ''
    if seg == 'player_api.php' and a and 'action' not in h.q:
        return player_api(h, a)  # an expired account still gets its user_info (status Expired)
    if not a or expiry(a) < time.time():
        if seg == 'player_api.php':
            return h.json({'user_info': {'auth': 0, 'status': 'Expired' if a else 'Disabled', 'message': 'credenciais inválidas ou vencidas'}})
        return h.send(401 if not a else 403, 'credenciais inválidas ou conta vencida\n', 'text/plain; charset=utf-8')
    if is_stream:
        sid, _, ext = parts[3].partition('.')
        if not sid.isdigit() or int(sid) not in {'live': LIVE, 'movie': MOVIES, 'series': EPISODES}[parts[0]]:
            return h.send(404, 'stream não encontrado\n', 'text/plain')
        if ext == 'm3u8':
            return h.send(200, f'#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:{int(time.time()) // 2}\n'
                               f'#EXTINF:2.0,\n{sid}.ts\n', 'application/vnd.apple.mpegurl')
        if parts[0] == 'live' and ext == 'ts':
            return h.live()
        return h.file('video/mp2t' if ext == 'ts' else 'application/octet-stream')
    routes = {'player_api.php': lambda: player_api(h, a), 'get.php': lambda: m3u(h, a), 'xmltv.php': lambda: xmltv(h)}
    return routes[seg]() if seg in routes else h.send(404, 'não encontrado\n', 'text/plain')


# ------------------------------------------------------------------------------ https hosts --
def page(results):
    return {'page': 1, 'results': results, 'total_pages': 1, 'total_results': len(results)}


def tm(x):  # a movie or series as TMDB shows it
    tv = x['id'] in SERIES
    c = {'id': x['id'], 'overview': x['plot'], 'poster_path': f"/p{x['id']}.png", 'backdrop_path': f"/b{x['id']}.png",
         'vote_average': x['rating'], 'genre_ids': genres(x), 'original_language': 'pt', 'adult': is_adult(x), 'media_type': 'tv' if tv else 'movie'}
    return c | ({'name': x['name'], 'original_name': x['name'], 'first_air_date': f"{x['year']}-01-01"} if tv
                else {'title': x['name'], 'release_date': f"{x['year']}-01-01"})


def tmdb(h, p):
    q = h.q
    if not q.get('api_key'):
        return h.json({'success': False, 'status_code': 7, 'status_message': 'Invalid API key: You must be granted a valid key.'}, 401)
    movies = [m for m in CAT['movies'] if q.get('include_adult') == 'true' or not is_adult(m)]
    pick = {'movie': movies, 'tv': CAT['series']}
    if len(p) == 2 and p[0] == 'search' and p[1] in pick:
        k = norm(q.get('query', ''))  # a title or category name holding the query, or the reverse
        return h.json(page([tm(x) for x in pick[p[1]] if k and (k in norm(x['name'] + cat_of(x)['name']) or norm(x['name']) in k)]))
    if len(p) == 3 and p[0] == 'trending' and p[1] in ('movie', 'tv', 'all'):
        return h.json(page(sorted((tm(x) for k in ('movie', 'tv') if p[1] in (k, 'all') for x in pick[k]), key=lambda t: -t['vote_average'])))
    if p == ['movie', 'now_playing']:
        return h.json(page([tm(m) for m in sorted(movies, key=lambda m: m['added'])]))
    if len(p) == 2 and p[0] == 'discover' and p[1] in pick:
        want = [int(g) for g in re.split(r'[,|]', q.get('with_genres', '')) if g.isdigit()]
        hit = any if '|' in q.get('with_genres', '') else all
        return h.json(page([tm(x) for x in pick[p[1]] if hit(g in genres(x) for g in want)]))
    x = (MOVIES if p[:1] == ['movie'] else SERIES if p[:1] == ['tv'] else {}).get(int(p[1]) if len(p) > 1 and p[1].isdigit() else 0)
    if x and len(p) == 2:  # movie/<id>, tv/<id>
        return h.json(tm(x) | {'genres': [{'id': g, 'name': CAT['genres'][str(g)]} for g in genres(x)]})
    if x and len(p) == 4 and p[2] == 'season' and p[3].isdigit() and 0 < int(p[3]) <= len(x['seasons']):
        n = int(p[3])
        return h.json({'season_number': n, 'name': f'Temporada {n}', 'episodes': [
            {'episode_number': e, 'name': f'Episódio {e}', 'overview': f"{x['name']}: episódio {e} da temporada {n}.",
             'still_path': f"/s{x['id'] * 100 + n * 10 + e}.png"} for e in range(1, x['seasons'][n - 1] + 1)]})
    h.json({'success': False, 'status_code': 34, 'status_message': 'The resource you requested could not be found.'}, 404)


def standings(slug):
    lg = SCORES['leagues'][slug]
    t = {n: dict(time=n, jogos=0, vitorias=0, empates=0, derrotas=0, gols_pro=0, gols_contra=0) for n in lg['teams']}
    for r in lg['results']:
        a, ga, gb, b = re.fullmatch(r'(.+) (\d+)-(\d+) (.+)', r).groups()
        for me, gm, go in ((a, int(ga), int(gb)), (b, int(gb), int(ga))):
            s = t[me]
            s.update(jogos=s['jogos'] + 1, gols_pro=s['gols_pro'] + gm, gols_contra=s['gols_contra'] + go)
            s['vitorias' if gm > go else 'empates' if gm == go else 'derrotas'] += 1
    for s in t.values():
        s.update(pontos=3 * s['vitorias'] + s['empates'], saldo=s['gols_pro'] - s['gols_contra'], escudo=crest(s['time']))
    rows = sorted(t.values(), key=lambda s: (-s['pontos'], -s['saldo'], -s['gols_pro'], s['time']))
    return {'liga': lg['liga'], 'observacao': f"{len(lg['results'])} jogos disputados",
            'classificacao': [s | {'posicao': i} for i, s in enumerate(rows, 1)]}


def crest(team):
    return f'https://api.scores.example/escudo/{norm(team)}.png'


def matches(day):
    date, now, out = dt.date.today() + dt.timedelta(days=day), time.time(), []
    for f in (f for f in SCORES['fixtures'] if f['day'] == day):
        start = time.mktime(time.strptime(f"{date} {f['hora']}", '%Y-%m-%d %H:%M'))
        status = 'agendado' if now < start else 'ao vivo' if now < start + 6300 else 'encerrado'
        goals = hashlib.md5(f"{date}{f['casa']}{f['fora']}".encode()).digest()
        ch = channel_named(f['canal'])
        out.append({'time_casa': f['casa'], 'time_fora': f['fora'], 'liga': SCORES['leagues'][f['liga']]['liga'],
                    'data': date.strftime('%d/%m/%Y'), 'hora': f['hora'], 'logo_casa': crest(f['casa']), 'logo_fora': crest(f['fora']),
                    'canal': f['canal'], 'logo_canal': f'http://127.0.0.1:{PANEL_PORT}/logo/{ch["id"] if ch else 0}.png', 'status': status,
                    'placar_casa': '' if status == 'agendado' else goals[0] % 4, 'placar_fora': '' if status == 'agendado' else goals[1] % 3})
    return {'data': date.strftime('%d/%m/%Y'), 'jogos': out}


def https(h, parts):
    host = (h.headers.get('Host') or '').split(':')[0].lower()
    if host == 'api.themoviedb.org' and parts[:1] == ['3']:
        return tmdb(h, parts[1:])
    if host == 'image.tmdb.org' and len(parts) == 4 and parts[:2] == ['t', 'p']:  # /t/p/<size>/<file>
        w = min(int(parts[2][1:]), 1280) if parts[2][1:].isdigit() else 780
        return h.send(200, png(w, w * 3 // 2 if parts[3].startswith('p') else w * 9 // 16, parts[3]), 'image/png')
    if host == 'api.scores.example':
        if parts[:1] == ['classification'] and len(parts) == 2 and parts[1] in SCORES['leagues']:
            return h.json(standings(parts[1]))
        if parts in (['jogos-hoje'], ['jogos-amanha']):
            return h.json(matches(0 if parts[0] == 'jogos-hoje' else 1))
        if parts[:1] == ['escudo']:
            return h.send(200, png(64, 64, parts[-1], 2), 'image/png')
    if host in ('node.example', 'epg.example', 'epg.service.example') and parts == ['epg']:
        c = channel_named(h.q.get('channel', ''))  # unknown channel: an empty guide, as these services answer
        return h.json([{'title': t, 'description': d, 'startTime': s * 1000, 'endTime': e * 1000} for t, d, s, e in (guide(c) if c else [])])
    if host == 'api.qrserver.com' and parts == ['v1', 'create-qr-code']:
        size = re.match(r'\d+', h.q.get('size', ''))
        return h.send(200, qr_png(min(int(size.group()) if size else 200, 1000), h.q.get('data', '')), 'image/png')
    h.json({'error': f'não encontrado: {host}/{"/".join(parts)}'}, 404)


# ----------------------------------------------------------------------------------- server --
class Handler(BaseHTTPRequestHandler):
    def setup(self):
        if isinstance(self.request, ssl.SSLSocket):
            self.request.settimeout(30)
            self.request.do_handshake()
        super().setup()

    def log_message(self, fmt, *args):
        sys.stderr.write(f'{self.server.name}: {fmt % args}\n')

    def panel(self):  # the panel's URL, on the host this request came in on
        return on_host(self, PANEL_PORT)

    def send(self, code, body, ctype):
        body = body.encode() if isinstance(body, str) else body
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.send_header('Connection', 'close')  # one request per connection (HTTP/1.0): clients must not reuse it
        self.end_headers()
        if self.command != 'HEAD':
            self.wfile.write(body)

    def live(self):  # a live channel: 240 ms of stream every 100 ms (about 60 KB a second) until the client goes away
        self.send_response(200)
        self.send_header('Content-Type', 'video/mp2t')
        self.send_header('Connection', 'close')
        self.end_headers()
        try:
            i = 0
            while self.command != 'HEAD':
                self.wfile.write(block(i))
                self.wfile.flush()
                i += 1
                time.sleep(0.1)
        except OSError:
            pass

    def file(self, ctype):  # a movie or episode: FILE_BLOCKS blocks, or the byte range asked for
        size = FILE_BLOCKS * BLOCK
        r = re.fullmatch(r'bytes=(\d+)-(\d*)', self.headers.get('Range', ''))
        a, b = (int(r[1]), min(int(r[2] or size - 1), size - 1)) if r else (0, size - 1)
        if a >= size:
            return self.send(416, '', ctype)
        self.send_response(206 if r else 200)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(b + 1 - a))
        self.send_header('Accept-Ranges', 'bytes')
        if r:
            self.send_header('Content-Range', f'bytes {a}-{b}/{size}')
        self.send_header('Connection', 'close')
        self.end_headers()
        try:
            for i in range(a // BLOCK, b // BLOCK + 1 if self.command != 'HEAD' else 0):
                self.wfile.write(block(i)[max(a - i * BLOCK, 0):b + 1 - i * BLOCK])
        except OSError:
            pass

    def json(self, obj, code=200):
        self.send(code, json.dumps(obj, ensure_ascii=False), 'application/json; charset=utf-8')

    def do_GET(self):
        # one webhook URL carries two "?": every "?" after the first separates parameters too
        self.q = dict(parse_qsl(self.path.partition('?')[2].replace('?', '&'), keep_blank_values=True))
        n = int(self.headers.get('Content-Length') or 0)
        raw = self.rfile.read(n).decode('utf-8', 'replace') if n else ''
        try:
            self.body = json.loads(raw) if raw.lstrip().startswith('{') else {}
        except ValueError:
            self.body = {}
        self.q.update({k: str(v) for k, v in self.body.items()} if self.body else parse_qsl(raw, keep_blank_values=True))
        try:
            self.server.app(self, [unquote(p) for p in urlsplit(self.path).path.split('/') if p])
        except Exception as e:  # a bug here answers 500 and keeps the server up
            self.log_message('error %r', e)
            self.json({'status': 'error', 'message': f'erro no servidor de teste: {e!r}'}, 500)

    do_POST = do_HEAD = do_GET


def tls_context(cache={}):
    """The context for target/tls/server.p12 (alias api, password changeit), re-read when the
    file changes (a new build); made here with openssl if no build made it yet."""
    p12 = os.path.join(TLS_DIR, 'server.p12')
    run = lambda *cmd: subprocess.run(['openssl', *cmd], check=True, capture_output=True).stdout
    with LOCK:
        if not os.path.exists(p12):
            os.makedirs(TLS_DIR, exist_ok=True)
            san = ','.join([f'DNS:{n}' for n in HOSTS] + ['IP:127.0.0.1'])
            run('req', '-x509', '-newkey', 'rsa:2048', '-nodes', '-days', '3650', '-subj', '/CN=stand-ins', '-addext',
                f'subjectAltName={san}', '-keyout', p12 + '.key', '-out', p12 + '.crt')
            run('pkcs12', '-export', '-name', 'api', '-in', p12 + '.crt', '-inkey', p12 + '.key', '-passout', 'pass:changeit', '-out', p12)
            for tmp in (p12 + '.crt', p12 + '.key'):
                os.remove(tmp)
            with open(os.path.join(TLS_DIR, 'server.names'), 'w') as f:  # what the pom checks before it trusts it
                f.write(' '.join(HOSTS))
        stamp = os.stat(p12).st_mtime_ns
        if cache.get('stamp') != stamp:
            pem = os.path.join(TLS_DIR, 'server.pem')
            with open(pem, 'wb') as f:
                f.write(run('pkcs12', '-in', p12, '-nodes', '-passin', 'pass:changeit'))
            ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
            ctx.load_cert_chain(pem)
            cache.update(stamp=stamp, ctx=ctx)
        return cache['ctx']


class Server(ThreadingHTTPServer):
    daemon_threads = True

    def __init__(self, port, app, tls=False):
        self.app, self.tls, self.name = app, tls, app.__name__
        super().__init__(('127.0.0.1', port), Handler)

    def get_request(self):
        sock, addr = self.socket.accept()
        if self.tls:
            try:
                sock = tls_context().wrap_socket(sock, server_side=True, do_handshake_on_connect=False)
            except Exception as e:
                sock.close()
                raise OSError(f'no TLS context: {e!r}')
        return sock, addr

    def handle_error(self, request, addr):  # one line, not a traceback (probes connect and leave)
        sys.stderr.write(f'{self.name}: {addr[0]}:{addr[1]} dropped: {sys.exc_info()[1]!r}\n')


def main():
    servers = [Server(BACKEND_PORT, backend), Server(PANEL_PORT, panel), Server(HTTPS_PORT, https, tls=True)]
    for s in servers:
        threading.Thread(target=s.serve_forever, daemon=True).start()
    print(f'stand-ins up: backend http://127.0.0.1:{BACKEND_PORT}, panel http://127.0.0.1:{PANEL_PORT}, '
          f'https 127.0.0.1:{HTTPS_PORT} for {" ".join(HOSTS)}', flush=True)
    try:
        threading.Event().wait()
    except KeyboardInterrupt:
        pass


if __name__ == '__main__':
    main()
