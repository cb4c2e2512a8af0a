-- Rows the programs need to start and log in, and the codes the code looks up by name.
-- Seed login: user admin, password admin123.
INSERT INTO system (Id, Version, AdminVer) VALUES (1, '1.49', '1.41');

INSERT INTO area (AreaCode, AreaName, Status, CreatedID, CreatedDate) VALUES ('MAIN', 'MAIN', 'A', 'admin', NOW());
INSERT INTO site (SiteCode, AreaCode, CreatedID, CreatedDate) VALUES ('MAIN', 'MAIN', 'admin', NOW());

CREATE TEMPORARY TABLE menu (Name VARCHAR(60));
INSERT INTO menu VALUES ('Item'), ('Item Group'), ('Unit of Measure'), ('Supplier'), ('Customer'), ('Agent'), ('Discount'),
  ('Bank'), ('User Account'), ('Access Group'), ('Series'), ('Transaction Type'), ('Site'), ('Location'), ('Terms'),
  ('Purchase Request'), ('Purchase'), ('Receiving'), ('Return to Supplier'), ('Expense'), ('Payable'), ('Sales Order'),
  ('Delivery Receipt'), ('Sales Invoice'), ('Return'), ('Counter'), ('Receivable'), ('Request'), ('Crusher'),
  ('Inventory Count'), ('Inventory Adjustment'), ('Production Return'), ('Sales Return'), ('Top Ranking Return Items'),
  ('Top Ranking Returns By Customer'), ('Pre-Assembly Stock Check'), ('Assembly'), ('Stock in Parts'), ('Expense Report'),
  ('Agent Report'), ('Receiving Report'), ('SOA'), ('SOA with Payment'), ('Check Summary'), ('Order vs. Delivered Report'),
  ('SO Monitoring'), ('Deliveries'), ('DR Monitoring'), ('DR Reports'), ('Returns'), ('SOA for Delivery'),
  ('Monthly Sales Summary'), ('Regular Profit Report'), ('Cost of Goods Report'), ('Customer Balance'), ('Paid/ Unpaid DR''s'),
  ('Payment Summary Report'), ('Monthly Item Sales'), ('Top Ranking Per Item'), ('Top Ranking Per Color'), ('Inventory'),
  ('Assembled Item Report'), ('Parts'), ('Machine'), ('Costing'), ('Collection Logbook');
CREATE TEMPORARY TABLE action (Name VARCHAR(20));
INSERT INTO action VALUES ('View'), ('Add'), ('Edit'), ('Edit Approved'), ('Delete'), ('Approve'), ('Print');
SET SESSION group_concat_max_len = 100000;
INSERT INTO usergroup (GroupCode, Rights, CreatedID, CreatedDate)
  SELECT 'ADMIN', GROUP_CONCAT(CONCAT(m.Name, ' - ', a.Name) SEPARATOR '\n'), 'admin', NOW() FROM menu m, action a;
DROP TEMPORARY TABLE menu;
DROP TEMPORARY TABLE action;

INSERT INTO user (UserCode, Password, Status, UserName, GroupCode, SiteCode, CreatedID, CreatedDate)
  VALUES ('admin', 'admin123', 'A', 'Administrator', 'ADMIN', 'MAIN', 'admin', NOW());

INSERT INTO terms (TermCode, CreatedID, CreatedDate) VALUES ('COD', 'admin', NOW());
INSERT INTO customer (CustomerCode, CustomerName, TermCode, CreatedID, CreatedDate)
  VALUES ('ADJ', 'ADJUSTMENT', 'COD', 'admin', NOW());
INSERT INTO unitofmeasure (UnitOfMeasureCode, CreatedID, CreatedDate) VALUES ('PCS', 'admin', NOW());

INSERT INTO series (SeriesCode, CreatedID, CreatedDate) VALUES ('I', 'admin', NOW()), ('CST', 'admin', NOW()),
  ('CV', 'admin', NOW()), ('AR', 'admin', NOW()), ('PR', 'admin', NOW()), ('DR', 'admin', NOW()), ('SI', 'admin', NOW()),
  ('RE', 'admin', NOW()), ('ADJ', 'admin', NOW()), ('RR', 'admin', NOW()), ('EXP', 'admin', NOW()), ('RZ', 'admin', NOW());
INSERT INTO transactiontype (TypeCode, SeriesCode, CreatedID, CreatedDate) VALUES ('RZ', 'RZ', 'admin', NOW()),
  ('PReturn', 'PR', 'admin', NOW()), ('DR', 'DR', 'admin', NOW()), ('SI', 'SI', 'admin', NOW()),
  ('RETURN', 'RE', 'admin', NOW()), ('ADJ', 'ADJ', 'admin', NOW()), ('RR', 'RR', 'admin', NOW()), ('EXP', 'EXP', 'admin', NOW());
INSERT INTO itemgroup (ItemGroupCode, ItemGroupDesc, SeriesCode, CreatedID, CreatedDate) VALUES
  ('RAW MATERIALS', 'RAW MATERIALS', 'I', 'admin', NOW()), ('PARTS', 'PARTS', 'I', 'admin', NOW()),
  ('ACCESSORIES', 'ACCESSORIES', 'I', 'admin', NOW()), ('BOXES', 'BOXES', 'I', 'admin', NOW()),
  ('LABELS', 'LABELS', 'I', 'admin', NOW()), ('COLORANT', 'COLORANT', 'I', 'admin', NOW()),
  ('ADDITIVES', 'ADDITIVES', 'I', 'admin', NOW()), ('DISCOUNT', 'DISCOUNT', 'I', 'admin', NOW());

INSERT INTO brand (BrandCode, BrandName, CreatedID, CreatedDate) VALUES ('S', 'S', 'admin', NOW()), ('P', 'P', 'admin', NOW());
INSERT INTO bank (BankCode, BankName, Branch, Status, CreatedID, CreatedDate) VALUES ('BANK', 'BANK', 'MAIN', 'A', 'admin', NOW());

INSERT INTO series (SeriesCode, CreatedID, CreatedDate) VALUES ('PRQ', 'admin', NOW()), ('RQ', 'admin', NOW()), ('PO', 'admin', NOW());
INSERT INTO transactiontype (TypeCode, SeriesCode, CreatedID, CreatedDate) VALUES ('PURCHASE', 'PRQ', 'admin', NOW()),
  ('PRODUCTION', 'RQ', 'admin', NOW()), ('PO', 'PO', 'admin', NOW());
INSERT INTO series (SeriesCode, CreatedID, CreatedDate) VALUES ('CR', 'admin', NOW());
INSERT INTO itemgroup (ItemGroupCode, ItemGroupDesc, SeriesCode, CreatedID, CreatedDate) VALUES ('EXPENSE', 'EXPENSE', 'I', 'admin', NOW());
-- Stock in parts, crusher, assembly and inventory count documents.
INSERT INTO series (SeriesCode, CreatedID, CreatedDate) VALUES ('ST', 'admin', NOW()), ('CRUSH', 'admin', NOW()),
  ('ASSY', 'admin', NOW()), ('INV', 'admin', NOW());
INSERT INTO transactiontype (TypeCode, SeriesCode, CreatedID, CreatedDate) VALUES ('ST', 'ST', 'admin', NOW()),
  ('CRUSH', 'CRUSH', 'admin', NOW()), ('ASSY', 'ASSY', 'admin', NOW()), ('INV', 'INV', 'admin', NOW());
