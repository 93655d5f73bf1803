-- Makes src/main/assets/data.db (see README).
PRAGMA user_version = 1;

CREATE TABLE date_znak (_id INTEGER PRIMARY KEY, znak TEXT, dd_start INTEGER, mm_start INTEGER, dd_end INTEGER, mm_end INTEGER);
INSERT INTO date_znak (znak, dd_start, mm_start, dd_end, mm_end) VALUES
	('Овен', 21, 3, 20, 4),
	('Телец', 21, 4, 21, 5),
	('Близнецы', 22, 5, 21, 6),
	('Рак', 22, 6, 22, 7),
	('Лев', 23, 7, 23, 8),
	('Дева', 24, 8, 23, 9),
	('Весы', 24, 9, 23, 10),
	('Скорпион', 24, 10, 22, 11),
	('Стрелец', 23, 11, 21, 12),
	('Козерог', 22, 12, 20, 1),
	('Водолей', 21, 1, 18, 2),
	('Рыбы', 19, 2, 20, 3);

CREATE TEMP TABLE sign (znak TEXT, icon TEXT);
INSERT INTO sign VALUES
	('Овен', 'oven'), ('Телец', 'telets'), ('Близнецы', 'bliznetsi'), ('Рак', 'rak'),
	('Лев', 'lev'), ('Дева', 'deva'), ('Весы', 'vesi'), ('Скорпион', 'skorpion'),
	('Стрелец', 'strelets'), ('Козерог', 'rozerog'), ('Водолей', 'vodoley'), ('Рыбы', 'ribi');

CREATE TABLE znaki_zodiaka (_id INTEGER PRIMARY KEY, znak TEXT, categor_znaka TEXT UNIQUE, icon TEXT, poriadok INTEGER, file TEXT);
INSERT INTO znaki_zodiaka (znak, categor_znaka, icon, poriadok, file)
	SELECT znak, znak || ': любовь', icon, 2, 'file:///android_asset/znaki/' || icon || '_2.html' FROM sign;
INSERT INTO znaki_zodiaka (znak, categor_znaka, icon, poriadok, file)
	SELECT znak, znak || ': характер', icon, 1, 'file:///android_asset/znaki/' || icon || '_1.html' FROM sign;

CREATE TABLE compatibility (_id INTEGER PRIMARY KEY, znak_1 TEXT, pol_znak_1 TEXT, znak_2 TEXT, pol_znak_2 TEXT, files TEXT);
INSERT INTO compatibility (znak_1, pol_znak_1, znak_2, pol_znak_2, files)
	SELECT w.znak, 'Женский', m.znak, 'Мужской', 'file:///android_asset/compatibility/' || w.icon || '.html#' || m.icon
	FROM sign w, sign m;
