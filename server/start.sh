#!/usr/bin/env bash
# Installs what the build and the backend need, then starts PostgreSQL (a throwaway cluster on
# port 5439), Parse Server (port 1337) and the ads feed stand-in of stubs/feed (port 8100).
# Safe to run again: what is installed or already running is left as it is.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$PWD

need=()
command -v aapt >/dev/null || need+=(aapt)
command -v curl >/dev/null || need+=(curl)
[ -f /usr/share/android-framework-res/framework-res.apk ] || need+=(android-framework-res)
[ -x /usr/lib/postgresql/15/bin/pg_ctl ] || need+=(postgresql)
if [ ${#need[@]} -gt 0 ]; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q "${need[@]}"
fi
[ -d server/node_modules/parse-server ] || (cd server && npm ci --no-audit --no-fund)

pg=/usr/lib/postgresql/15/bin
data=/tmp/loot-cash-pg
if ! "$pg/pg_isready" -q -h localhost -p 5439; then
  if [ ! -f "$data/PG_VERSION" ]; then
    mkdir -p "$data" && chown postgres "$data"
    su postgres -c "$pg/initdb -D $data -A trust -U postgres" >/dev/null
  fi
  su postgres -c "$pg/pg_ctl -D $data -l $data/log -o '-p 5439 -k /tmp' -w start" >/dev/null
fi
psql -h localhost -p 5439 -U postgres -tAc "select 1 from pg_database where datname='parse'" | grep -q 1 \
  || psql -h localhost -p 5439 -U postgres -qc "create database parse"

wait_for() {
  for _ in $(seq 1 60); do curl -sf "$1" >/dev/null && return 0; sleep 1; done
  echo "not up: $1 (see $2)" >&2; return 1
}
if ! curl -sf http://localhost:1337/parse/health >/dev/null; then
  nohup server/node_modules/.bin/parse-server server/config.json >/tmp/loot-cash-parse.log 2>&1 &
  wait_for http://localhost:1337/parse/health /tmp/loot-cash-parse.log
fi
if ! curl -sf http://localhost:8100/feed.json >/dev/null; then
  nohup python3 -m http.server 8100 --bind 127.0.0.1 --directory "$root/stubs/feed" >/tmp/loot-cash-feed.log 2>&1 &
  wait_for http://localhost:8100/feed.json /tmp/loot-cash-feed.log
fi
echo "backend up: Parse Server http://localhost:1337/parse, ads feed http://localhost:8100/feed.json"
