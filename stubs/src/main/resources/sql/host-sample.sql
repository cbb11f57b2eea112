-- Stand-in for the host: small sample data for a start (loaded only into empty host tables).
-- No ar_* rows: the plug-in's tables start empty.
-- Mail times lie between today's local midnight and now, so they count as "today":
--   UNIX_TIMESTAMP(CURDATE())*1000 + ROUND((UNIX_TIMESTAMP() - UNIX_TIMESTAMP(CURDATE()))*1000*f)
-- with f between 0 and 1 (a larger f is a younger mail).
-- Each statement ends with a semicolon at the end of a line, so a plain splitter can run it.

-- projects: 9501 is the plug-in's project (client setting agentursteuerung.project)
INSERT INTO projekt (id, name, geloeschtam) VALUES
  (9501, 'Kundenservice', 0),
  (9502, 'Vertrieb', 0);

-- subprojects, 101 comes first and gives the sender address of the plug-in's notices
INSERT INTO teilprojekt (id, projektid, name, geloeschtam, email_out, prio, keepowner) VALUES
  (101, 9501, 'Allgemeine Anfragen', 0, 'service@beispiel.de', 1, 30),
  (102, 9501, 'Rechnungen', 0, 'rechnung@beispiel.de', 2, 30),
  (103, 9501, 'Reklamationen', 0, 'reklamation@beispiel.de', 1, 60),
  (104, 9501, 'Vertragsaenderungen', 0, 'vertrag@beispiel.de', 3, 30),
  (201, 9502, 'Angebote', 0, 'vertrieb@beispiel.de', 1, 30);

-- operators (rechteprofilid 0) and rights profiles (rechteprofilid 1)
--   1 admin       administrator, rights below
--   2 supervisor  supervisor with restricted monitoring
--   11..14        agents, responsible for subprojects (zustaendigkeit)
--   13 uses the weighted routing queue, 14 the keep-owner routing model (bit 2 = value 4)
--   51, 52        rights profiles of project 9501
INSERT INTO mitarbeiter (id, name, loginname, geloeschtam, rechteprofilid, sicherheitsprojektid, routing, routingmodelle) VALUES
  (1, 'Administrator', 'admin', 0, 0, 9501, 0, 0),
  (2, 'Sabine Sommer', 'supervisor', 0, 0, 9501, 0, 0),
  (11, 'Anna Albers', 'aalbers', 0, 0, 9501, 0, 0),
  (12, 'Bernd Becker', 'bbecker', 0, 0, 9501, 0, 0),
  (13, 'Clara Schmidt', 'cschmidt', 0, 0, 9501, 1, 0),
  (14, 'David Wolf', 'dwolf', 0, 0, 9501, 1, 4),
  (51, 'Profil E-Mail', NULL, 0, 1, 9501, 0, 0),
  (52, 'Profil Fax und Brief', NULL, 0, 1, 9501, 0, 0);

INSERT INTO mitarbeiter_profil (mitarbeiterid, profilid) VALUES
  (11, 51),
  (12, 51),
  (13, 52),
  (14, 51),
  (14, 52);

INSERT INTO zustaendigkeit (mitarbeiterid, teilprojektid, prozent) VALUES
  (11, 101, 100),
  (11, 102, 50),
  (12, 102, 100),
  (12, 103, 50),
  (13, 103, 100),
  (13, 104, 100),
  (14, 101, 50),
  (14, 104, 50);

-- rights, parameter = project id
INSERT INTO rechte (mitarbeiterid, bezeichnung, parameter) VALUES
  (1, 'agentursteuerung', 9501),
  (1, 'agentursteuerung_monitoring', 9501),
  (1, 'agentursteuerung', 9502),
  (2, 'agentursteuerung_monitoring_some', 9501);

-- customers, 4005 has service = 1 (passes the operator-mode lock)
INSERT INTO kunde (id, service) VALUES
  (4001, 0),
  (4002, 0),
  (4003, 0),
  (4004, 0),
  (4005, 1),
  (4006, 0),
  (4007, 0),
  (4008, 0);

-- cases, one per question. 3003 and 3010 share customer 4003 (3010 is locked by 12).
-- 3004 is kept by operator 14.
INSERT INTO vorgang (id, kundenid, keepowner) VALUES
  (3001, 4001, 0),
  (3002, 4002, 0),
  (3003, 4003, 0),
  (3004, 4004, 14),
  (3005, 4005, 0),
  (3006, 4006, 0),
  (3007, 4007, 0),
  (3008, 4008, 0),
  (3009, 4001, 0),
  (3010, 4003, 0),
  (3011, 4002, 0),
  (3012, 4004, 0),
  (3013, 4006, 0),
  (3014, 4007, 0),
  (3015, 4008, 0);

-- ids of new mails (answers) start after the sample mails
INSERT INTO sequencer (tabelle, naechsteid) VALUES ('email', 5001);

-- mails of the questions: typ 0 = e-mail, 1 = fax, 6 = letter
INSERT INTO email (id, typ, emaildate) VALUES
  (2001, 0, UNIX_TIMESTAMP(CURDATE())*1000 + ROUND((UNIX_TIMESTAMP() - UNIX_TIMESTAMP(CURDATE()))*1000*0.10)),
  (2002, 1, UNIX_TIMESTAMP(CURDATE())*1000 + ROUND((UNIX_TIMESTAMP() - UNIX_TIMESTAMP(CURDATE()))*1000*0.15)),
  (2003, 0, UNIX_TIMESTAMP(CURDATE())*1000 + ROUND((UNIX_TIMESTAMP() - UNIX_TIMESTAMP(CURDATE()))*1000*0.20)),
  (2004, 6, UNIX_TIMESTAMP(CURDATE())*1000 + ROUND((UNIX_TIMESTAMP() - UNIX_TIMESTAMP(CURDATE()))*1000*0.25)),
  (2005, 0, UNIX_TIMESTAMP(CURDATE())*1000 + ROUND((UNIX_TIMESTAMP() - UNIX_TIMESTAMP(CURDATE()))*1000*0.30)),
  (2006, 0, UNIX_TIMESTAMP(CURDATE())*1000 + ROUND((UNIX_TIMESTAMP() - UNIX_TIMESTAMP(CURDATE()))*1000*0.35)),
  (2007, 6, UNIX_TIMESTAMP(CURDATE())*1000 + ROUND((UNIX_TIMESTAMP() - UNIX_TIMESTAMP(CURDATE()))*1000*0.40)),
  (2008, 0, UNIX_TIMESTAMP(CURDATE())*1000 + ROUND((UNIX_TIMESTAMP() - UNIX_TIMESTAMP(CURDATE()))*1000*0.05)),
  (2009, 1, UNIX_TIMESTAMP(CURDATE())*1000 + ROUND((UNIX_TIMESTAMP() - UNIX_TIMESTAMP(CURDATE()))*1000*0.45)),
  (2010, 0, UNIX_TIMESTAMP(CURDATE())*1000 + ROUND((UNIX_TIMESTAMP() - UNIX_TIMESTAMP(CURDATE()))*1000*0.50)),
  (2011, 0, UNIX_TIMESTAMP(CURDATE())*1000 + ROUND((UNIX_TIMESTAMP() - UNIX_TIMESTAMP(CURDATE()))*1000*0.55)),
  (2012, 0, UNIX_TIMESTAMP(CURDATE())*1000 + ROUND((UNIX_TIMESTAMP() - UNIX_TIMESTAMP(CURDATE()))*1000*0.02)),
  (2013, 1, UNIX_TIMESTAMP(CURDATE())*1000 + ROUND((UNIX_TIMESTAMP() - UNIX_TIMESTAMP(CURDATE()))*1000*0.60)),
  (2014, 0, UNIX_TIMESTAMP(CURDATE())*1000 + ROUND((UNIX_TIMESTAMP() - UNIX_TIMESTAMP(CURDATE()))*1000*0.65)),
  (2015, 6, UNIX_TIMESTAMP(CURDATE())*1000 + ROUND((UNIX_TIMESTAMP() - UNIX_TIMESTAMP(CURDATE()))*1000*0.70));

-- questions (frage.id 1001..1015, email 2000 + n, vorgang 3000 + n):
--   1001 101 neu e-mail            1002 101 neu fax              1003 102 neu e-mail
--   1004 102 neu letter            1005 103 neu e-mail, urgent (prioritaet 5)
--   1006 103 weitergeleitet e-mail (forwarded today from 101, see weiterleiten)
--   1007 104 neu letter            1008 104 wiedervorlage e-mail, due, eskstufe 1
--   1009 101 wiedervorlage fax, reserved for 11, due in two hours
--   1010 102 neu e-mail, locked by 12 (being worked on)
--   1011 103 klassifikation e-mail (manuelle Nachbearbeitung)
--   1012 101 erledigt e-mail, done by 11
--   1013 102 neu fax, deleted
--   1014 201 neu e-mail (project 9502)
--   1015 104 neu letter, eskstufe 2
INSERT INTO frage (id, emailid, vorgangid, teilprojektid, status, globalerstatus, geloeschtam, gesperrtvon, gesperrtam, erledigtvon, reserviertfuer, prefetchedby, prioritaet, eskstufe, wiedervorlagezeit, bearbeitungszeit, orgin, servicecenter, sprache) VALUES
  (1001, 2001, 3001, 101, 'neu', 'in Bearbeitung', 0, 0, 0, 0, 0, 0, 3, 0, 0, 0, 0, 0, 1),
  (1002, 2002, 3002, 101, 'neu', 'in Bearbeitung', 0, 0, 0, 0, 0, 0, 3, 0, 0, 0, 0, 0, 1),
  (1003, 2003, 3003, 102, 'neu', 'in Bearbeitung', 0, 0, 0, 0, 0, 0, 3, 0, 0, 0, 0, 0, 1),
  (1004, 2004, 3004, 102, 'neu', 'in Bearbeitung', 0, 0, 0, 0, 0, 0, 3, 0, 0, 0, 0, 0, 1),
  (1005, 2005, 3005, 103, 'neu', 'in Bearbeitung', 0, 0, 0, 0, 0, 0, 5, 0, 0, 0, 0, 0, 1),
  (1006, 2006, 3006, 103, 'weitergeleitet', 'in Bearbeitung', 0, 0, 0, 0, 0, 0, 3, 0, 0, 0, 0, 0, 1),
  (1007, 2007, 3007, 104, 'neu', 'in Bearbeitung', 0, 0, 0, 0, 0, 0, 3, 0, 0, 0, 0, 0, 1),
  (1008, 2008, 3008, 104, 'wiedervorlage', 'in Bearbeitung', 0, 0, 0, 0, 0, 0, 3, 1, UNIX_TIMESTAMP()*1000 - 600000, 120000, 0, 0, 1),
  (1009, 2009, 3009, 101, 'wiedervorlage', 'in Bearbeitung', 0, 0, 0, 0, 11, 0, 3, 0, UNIX_TIMESTAMP()*1000 + 7200000, 90000, 0, 0, 1),
  (1010, 2010, 3010, 102, 'neu', 'in Bearbeitung', 0, 12, UNIX_TIMESTAMP()*1000 - 300000, 0, 0, 0, 3, 0, 0, 0, 0, 0, 1),
  (1011, 2011, 3011, 103, 'klassifikation', 'manuelle Nachbearbeitung', 0, 0, 0, 0, 0, 0, 3, 0, 0, 0, 0, 0, 1),
  (1012, 2012, 3012, 101, 'erledigt', 'erledigt', 0, 0, 0, 11, 0, 0, 3, 0, 0, 240000, 0, 0, 1),
  (1013, 2013, 3013, 102, 'neu', 'in Bearbeitung', UNIX_TIMESTAMP()*1000 - 1800000, 0, 0, 0, 0, 0, 3, 0, 0, 0, 0, 0, 1),
  (1014, 2014, 3014, 201, 'neu', 'in Bearbeitung', 0, 0, 0, 0, 0, 0, 3, 0, 0, 0, 0, 0, 1),
  (1015, 2015, 3015, 104, 'neu', 'in Bearbeitung', 0, 0, 0, 0, 0, 0, 3, 2, 0, 0, 0, 0, 1);

-- 1006 was forwarded today
INSERT INTO weiterleiten (frageid, weiterleitungszeitpunkt) VALUES
  (1006, UNIX_TIMESTAMP(CURDATE())*1000 + ROUND((UNIX_TIMESTAMP() - UNIX_TIMESTAMP(CURDATE()))*1000*0.50));
