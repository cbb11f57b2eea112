-- Tables of the plug-in (agency steering), MariaDB.
-- Columns only as the plug-in's SQL uses them (see shared docs/schema.md).
-- Ids of ar_agentur, ar_routingplan, ar_schwellwerte, ar_weiterleitungshistorie and ar_log
-- come from the host sequencer (ServerSequencer.GetId), so no column is AUTO_INCREMENT.
-- All numbers are signed: the code subtracts ms values and may get negative results.
-- ms = epoch milliseconds (Java long).
-- Each statement ends with a semicolon at the end of a line, so a plain splitter can run it.

-- the agencies
CREATE TABLE IF NOT EXISTS ar_agentur (
  id        INT NOT NULL,
  name      VARCHAR(255),
  forecast  INT,
  projekt   INT,
  -- Teammanagement: lock while the agency is edited and its last change (operator id, ms; 0 = none)
  gesperrtvon   INT NOT NULL DEFAULT 0,
  gesperrtam    BIGINT NOT NULL DEFAULT 0,
  geaendertvon  INT NOT NULL DEFAULT 0,
  geaendertam   BIGINT NOT NULL DEFAULT 0,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- which host operator (mitarbeiter.id) belongs to which agency
CREATE TABLE IF NOT EXISTS ar_mitarbeiter (
  mxid     INT,
  agentur  INT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- service level hours per agency and channel (typ = email.typ)
CREATE TABLE IF NOT EXISTS ar_agentur_liegezeiten (
  agentur    INT,
  typ        INT,
  liegezeit  INT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- subprojects an agency must not receive
CREATE TABLE IF NOT EXISTS ar_agentur_blacklist (
  agentur      INT,
  teilprojekt  INT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- question to agency (one row per question), times in ms, 0 = not set
CREATE TABLE IF NOT EXISTS ar_fragezuagentur (
  frage                INT NOT NULL,
  agentur              INT,
  zugewiesenam         BIGINT,
  routing              INT,
  erledigtam           BIGINT,
  erstezuweisungam     BIGINT,
  eingangsteilprojekt  INT,
  ersteagentur         INT,
  PRIMARY KEY (frage)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- daily routing plan per agency (datum = local midnight in ms)
CREATE TABLE IF NOT EXISTS ar_routingplan (
  id               INT,
  agentur          INT,
  routingmethode   INT,
  datum            BIGINT,
  forecast         INT,
  minforecast      INT,
  maxforecast      INT,
  servicelevel     INT,
  minservicelevel  INT,
  maxservicelevel  INT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- percentage per agency and subproject
CREATE TABLE IF NOT EXISTS ar_routingplan_teilprojekt (
  agentur      INT,
  teilprojekt  INT,
  prozent      INT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- mail recipients of routing notices per project
CREATE TABLE IF NOT EXISTS ar_benachrichtigung (
  projekt  INT,
  typ      INT,
  ziel     VARCHAR(255)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- options per project (flags 0/1)
CREATE TABLE IF NOT EXISTS ar_einstellungen (
  projekt          INT NOT NULL,
  email            INT,
  sofortnachricht  INT,
  PRIMARY KEY (projekt)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- monitoring thresholds
CREATE TABLE IF NOT EXISTS ar_schwellwerte (
  id                INT NOT NULL,
  projektid         INT,
  mitarbeiterid     INT,
  name              VARCHAR(255),
  operator          INT,
  spalte            VARCHAR(255),
  wert              VARCHAR(255),
  tabelle           VARCHAR(255),
  aktiv             INT,
  farbehintergrund  VARCHAR(255),
  farbetext         VARCHAR(255),
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- forwarding and assignment history (zu_agenturid 0 = still open)
CREATE TABLE IF NOT EXISTS ar_weiterleitungshistorie (
  id                 INT,
  frageid            INT,
  von_teilprojektid  INT,
  zu_teilprojektid   INT,
  von_agenturid      INT,
  zu_agenturid       INT,
  datum              BIGINT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- audit log (written only when agentursteuerung.log = 1)
CREATE TABLE IF NOT EXISTS ar_log (
  id                   INT,
  frageid              INT,
  mitarbeiterid        INT,
  agenturid            INT,
  datum                DATETIME(3),
  zeit                 BIGINT,
  aktion               VARCHAR(255),
  quell_teilprojektid  INT,
  ziel_teilprojektid   INT,
  parameter            VARCHAR(255)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- interval monitoring history (one row per subproject, agency, channel and run)
CREATE TABLE IF NOT EXISTS ar_monitoring (
  teilprojektid            INT,
  agenturid                INT,
  kanal                    INT,
  datum                    BIGINT,
  zugang                   INT,
  zugang_umtypisierung     INT,
  bearbeitet               INT,
  bearbeitet_sla           INT,
  umtypisiert              INT,
  abgang                   INT,
  offen                    INT,
  offen_sla                INT,
  erzeugte_wiedervorlagen  INT,
  offene_wiedervorlagen    INT,
  eskaliert_1              INT,
  eskaliert_2              INT,
  bearbeitungszeit         BIGINT,
  liegezeit                BIGINT,
  bearbeitet_24            INT,
  bearbeitet_sla_24        INT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- scratch table of the ageing monitor: filled per request, then emptied with DELETE
CREATE TABLE IF NOT EXISTS ar_rep_times (
  rep_start  BIGINT,
  rep_end    BIGINT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Teammanagement: routing schemes of a project (typ = labels of its distribution types)
CREATE TABLE IF NOT EXISTS ar_schema (
  id            INT NOT NULL,
  projekt       INT,
  name          VARCHAR(255),
  typ           VARCHAR(255),
  beschreibung  VARCHAR(255),
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- days a scheme applies to (ms)
CREATE TABLE IF NOT EXISTS ar_schema_tag (
  schemaid  INT,
  tag       BIGINT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- distributions of a scheme (TMRoutingData); typ = TMRoutingType name, farbe = #rrggbb
CREATE TABLE IF NOT EXISTS ar_verteilung (
  id            INT NOT NULL,
  schemaid      INT,
  name          VARCHAR(255),
  beschreibung  VARCHAR(255),
  typ           VARCHAR(32),
  farbe         VARCHAR(16),
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- time spans of a distribution (ms)
CREATE TABLE IF NOT EXISTS ar_verteilung_zeit (
  verteilungid  INT,
  von           BIGINT,
  bis           BIGINT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- agent configurations of a distribution (TMRoutingConfig), pos = order in the distribution:
-- one row per agent, or one per agent and subproject with its percentage (relative routing)
CREATE TABLE IF NOT EXISTS ar_verteilung_agentur (
  verteilungid  INT,
  pos           INT,
  agentname     VARCHAR(255),
  agentur       INT,
  forecast      INT,
  teilprojekt   INT,
  prozent       DOUBLE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
