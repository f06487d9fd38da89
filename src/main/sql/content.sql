-- Source of the asset database "content" (src/main/assets/content), read by app.db.ContentDao.
-- Sample text of our own. "name" and "exam_ko" are stored as plain text (TripleDesCipher is a
-- stand-in that decodes nothing); "# " is shown as ", ".
-- Rebuild the asset with: sh src/main/sql/build.sh
CREATE TABLE category (cate_id TEXT PRIMARY KEY, name TEXT NOT NULL);
INSERT INTO category VALUES ('1', 'Particles');
INSERT INTO category VALUES ('2', 'Verbs# adjectives');
INSERT INTO category VALUES ('3', 'Expressions');

CREATE TABLE "desc" (desc_id TEXT PRIMARY KEY, name TEXT NOT NULL);
INSERT INTO "desc" VALUES ('d1', 'Wa marks the topic# ga marks the subject.');
INSERT INTO "desc" VALUES ('d2', 'The -masu form is the polite form of a verb.');

CREATE TABLE exam (exam_id TEXT NOT NULL, exam_ko TEXT NOT NULL, exam_en TEXT NOT NULL);
INSERT INTO exam VALUES ('e1', 'わたしは がくせいです。', 'I am a student.');
INSERT INTO exam VALUES ('e1', 'これは ほんですか。', 'Is this a book?');
INSERT INTO exam VALUES ('e2', 'たべます# のみます', 'I eat# I drink');

CREATE TABLE grammar (id INTEGER PRIMARY KEY, name TEXT NOT NULL, type TEXT, category TEXT,
                      level TEXT, favorite INTEGER NOT NULL DEFAULT 0);
INSERT INTO grammar VALUES (1, 'X wa Y desu', 'pattern', '1', 'N5', 1);
INSERT INTO grammar VALUES (2, 'The particle no', 'particle', '1', 'N5', 0);
INSERT INTO grammar VALUES (3, 'Polite verbs# -masu', 'verb', '2', 'N5', 1);
INSERT INTO grammar VALUES (4, 'Set greetings', 'expression', '3', 'N5', 0);

CREATE TABLE structure (struc_id TEXT PRIMARY KEY, name TEXT NOT NULL);
INSERT INTO structure VALUES ('s1', 'Noun + wa + Noun + desu');
INSERT INTO structure VALUES ('s2', 'Verb stem + masu');
