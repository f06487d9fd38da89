#!/bin/sh
# Builds the asset database src/main/assets/japanese from japanese.sql (run after editing the SQL,
# then commit both). DatabaseHelper copies this asset on first use.
set -e
cd "$(dirname "$0")"
out=../assets/japanese
rm -f "$out"
sqlite3 "$out" < japanese.sql
sqlite3 "$out" "PRAGMA integrity_check; SELECT COUNT(*), COUNT(DISTINCT cateId) FROM japan; SELECT COUNT(*) FROM statistic;"
