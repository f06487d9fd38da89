#!/bin/sh
# Builds the asset database src/main/assets/content from src/main/sql/content.sql (needs sqlite3).
set -e
cd "$(dirname "$0")/../../.."
rm -f src/main/assets/content
sqlite3 src/main/assets/content < src/main/sql/content.sql
