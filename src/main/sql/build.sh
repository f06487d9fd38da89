#!/bin/sh
# Builds the asset databases src/main/assets/japanese and src/main/assets/content from the SQL
# beside this script (needs sqlite3; run after editing the SQL, then commit both).
# DatabaseHelper and ContentDatabaseHelper copy these assets on first use.
set -e
cd "$(dirname "$0")"
for name in japanese content; do
    rm -f "../assets/$name"
    sqlite3 "../assets/$name" < "$name.sql"
    sqlite3 "../assets/$name" "PRAGMA integrity_check;"
done
