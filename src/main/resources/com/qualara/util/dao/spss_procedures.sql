-- SQL text of the stored procedures, for databases without them (StoredProcedures looks it up by NAME).
CREATE TABLE SPSS_PROCEDURES (
  NAME VARCHAR(128) NOT NULL PRIMARY KEY,
  SQLTEXT VARCHAR(4000) NOT NULL
);
