-- Stand-in for the setup host's configuration tables of MIME types, which
-- statistics.internal.install.StatisticsAdaptersInstaller deletes from. Runs on PostgreSQL and MariaDB.
DROP TABLE IF EXISTS SPSSCONFIG_MIME_IMG;
DROP TABLE IF EXISTS SPSSCONFIG_MIME_EXT;
DROP TABLE IF EXISTS SPSSCONFIG_MIME;
CREATE TABLE SPSSCONFIG_MIME (MIMETYPE VARCHAR(100) NOT NULL PRIMARY KEY, DESCRIPTION VARCHAR(200));
CREATE TABLE SPSSCONFIG_MIME_EXT (MIMETYPE VARCHAR(100) NOT NULL, EXTENSION VARCHAR(20) NOT NULL,
  FOREIGN KEY (MIMETYPE) REFERENCES SPSSCONFIG_MIME (MIMETYPE));
CREATE TABLE SPSSCONFIG_MIME_IMG (MIMETYPE VARCHAR(100) NOT NULL, IMAGE VARCHAR(200) NOT NULL,
  FOREIGN KEY (MIMETYPE) REFERENCES SPSSCONFIG_MIME (MIMETYPE));
-- Rows the setup host would hold: three of the Statistics types, and one of another product.
INSERT INTO SPSSCONFIG_MIME (MIMETYPE, DESCRIPTION) VALUES ('application/x-vnd.spss-statistics-data', 'Statistics data'),
  ('application/x-vnd.spss-statistics-syntax', 'Statistics syntax'), ('application/x-vnd.spss-statistics-viewer', 'Statistics output'),
  ('application/pdf', 'PDF document');
INSERT INTO SPSSCONFIG_MIME_EXT (MIMETYPE, EXTENSION) VALUES ('application/x-vnd.spss-statistics-data', 'sav'),
  ('application/x-vnd.spss-statistics-syntax', 'sps'), ('application/x-vnd.spss-statistics-viewer', 'spv'), ('application/pdf', 'pdf');
INSERT INTO SPSSCONFIG_MIME_IMG (MIMETYPE, IMAGE) VALUES ('application/x-vnd.spss-statistics-data', 'sav.png'),
  ('application/x-vnd.spss-statistics-syntax', 'sps.png'), ('application/x-vnd.spss-statistics-viewer', 'spv.png'), ('application/pdf', 'pdf.png');
