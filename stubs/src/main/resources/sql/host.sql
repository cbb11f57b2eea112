-- Stand-in for the host: the host tables the plug-in reads and writes, MariaDB.
-- Only the columns the plug-in (and the stand-in's inbox) use. ms = epoch milliseconds.
-- geloeschtam = 0 means not deleted. All numbers are signed.
-- Each statement ends with a semicolon at the end of a line, so a plain splitter can run it.

-- next id per table name, served by ServerSequencer.GetId(table)
CREATE TABLE IF NOT EXISTS sequencer (tabelle VARCHAR(64) NOT NULL PRIMARY KEY, naechsteid INT NOT NULL);

CREATE TABLE IF NOT EXISTS projekt (
  id           INT NOT NULL,
  name         VARCHAR(255),
  geloeschtam  BIGINT,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- subprojects: email_out = sender address, prio = divisor in the routing rank,
-- keepowner = minutes a case stays with its owner
CREATE TABLE IF NOT EXISTS teilprojekt (
  id           INT NOT NULL,
  projektid    INT,
  name         VARCHAR(255),
  geloeschtam  BIGINT,
  email_out    VARCHAR(255),
  prio         INT,
  keepowner    INT,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- operators and rights profiles: rechteprofilid 0 = person, 1 = profile.
-- routing = 1: the operator gets the weighted (routing) queue (Operator.isRouting()).
-- routingmodelle: bit set of the operator's routing models (Operator.getRoutingmodelList()),
-- bit n = value 2^n, e.g. 4 = bit 2 = keep-owner routing.
CREATE TABLE IF NOT EXISTS mitarbeiter (
  id                    INT NOT NULL,
  name                  VARCHAR(255),
  loginname             VARCHAR(255),
  geloeschtam           BIGINT,
  rechteprofilid        INT,
  sicherheitsprojektid  INT,
  routing               INT DEFAULT 0,
  routingmodelle        INT DEFAULT 0,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- profile (mitarbeiter row with rechteprofilid 1) of an operator
CREATE TABLE IF NOT EXISTS mitarbeiter_profil (
  mitarbeiterid  INT,
  profilid       INT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- responsibility of an operator for a subproject, prozent weights the routing rank
CREATE TABLE IF NOT EXISTS zustaendigkeit (
  mitarbeiterid  INT,
  teilprojektid  INT,
  prozent        INT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- rights: parameter = project id
CREATE TABLE IF NOT EXISTS rechte (
  mitarbeiterid  INT,
  bezeichnung    VARCHAR(255),
  parameter      INT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- mails: typ = channel (0 e-mail, 1 fax, 6 letter, 7), emaildate in ms.
-- extra1..extra12: the inbox's extra columns, the plug-in writes the agency name into the one
-- named by agentursteuerung.mailinbox.spalte (default 1) and the last assignment into the one
-- named by agentursteuerung.mailinbox.letztezuweisung.spalte.
CREATE TABLE IF NOT EXISTS email (
  id         INT NOT NULL,
  typ        INT,
  emaildate  BIGINT,
  extra1     VARCHAR(255),
  extra2     VARCHAR(255),
  extra3     VARCHAR(255),
  extra4     VARCHAR(255),
  extra5     VARCHAR(255),
  extra6     VARCHAR(255),
  extra7     VARCHAR(255),
  extra8     VARCHAR(255),
  extra9     VARCHAR(255),
  extra10    VARCHAR(255),
  extra11    VARCHAR(255),
  extra12    VARCHAR(255),
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- questions: operator ids 0 = nobody, times in ms (0 = not set).
-- status: neu, weitergeleitet, teilbeantwortet, extern-beantwortet, wiedervorlage, erledigt,
-- klassifikation, ... - globalerstatus: in Bearbeitung, manuelle Nachbearbeitung, ...
CREATE TABLE IF NOT EXISTS frage (
  id                 INT NOT NULL,
  emailid            INT,
  vorgangid          INT,
  teilprojektid      INT,
  status             VARCHAR(64),
  globalerstatus     VARCHAR(64),
  geloeschtam        BIGINT,
  gesperrtvon        INT,
  gesperrtam         BIGINT,
  erledigtvon        INT,
  reserviertfuer     INT,
  prefetchedby       INT,
  prioritaet         INT,
  eskstufe           INT,
  wiedervorlagezeit  BIGINT,
  bearbeitungszeit   BIGINT,
  orgin              INT,
  servicecenter      INT,
  sprache            INT,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- answers: emailid = the answer's mail; status gesendet, zwischenbescheid or ueberwacht (waiting
-- in supervision until released)
CREATE TABLE IF NOT EXISTS antwort (
  frageid  INT,
  emailid  INT,
  status   VARCHAR(64)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- cases: keepowner = operator id that keeps the case (0 = none)
CREATE TABLE IF NOT EXISTS vorgang (
  id         INT NOT NULL,
  kundenid   INT,
  keepowner  INT,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- customers: service = 1 lets a question through the operator-mode lock
CREATE TABLE IF NOT EXISTS kunde (
  id       INT NOT NULL,
  service  INT,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS weiterleiten (
  frageid                  INT,
  weiterleitungszeitpunkt  BIGINT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- operator log, the plug-in inserts without an id.
-- aktion: 2 requeue, 3 forwarded, 5 done, 7 rejected, 45 agency assignment
CREATE TABLE IF NOT EXISTS mitarbeiterlog (
  mitarbeiterid  INT,
  frageid        INT,
  antwortid      INT,
  aktion         INT,
  parameter      VARCHAR(255),
  zeit           BIGINT,
  oper           INT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- login sessions, endtime 0 = still logged in
CREATE TABLE IF NOT EXISTS sessions (
  sessionid      INT,
  mitarbeiterid  INT,
  starttime      BIGINT,
  endtime        BIGINT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS mitarbeiterpause (
  sessionid  INT,
  stopdatum  BIGINT,
  stopdauer  BIGINT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS verfuegbar_seit (
  mid        INT,
  zeitpunkt  BIGINT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- helper table of the routing model (setting opmodus.helpertable = 1)
CREATE TABLE IF NOT EXISTS operator_selection (
  mid   INT,
  tpid  INT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
