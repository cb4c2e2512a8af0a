-- Schema of the inventory database (MariaDB 10.x, InnoDB). Load after CREATE DATABASE inventory.
SET FOREIGN_KEY_CHECKS = 0;

CREATE TABLE system (Id TINYINT(1) PRIMARY KEY, Version VARCHAR(10), AdminVer VARCHAR(10));

CREATE TABLE area (AreaCode VARCHAR(15) PRIMARY KEY, AreaName VARCHAR(255), Status CHAR(1),
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
CREATE TABLE site (SiteCode VARCHAR(15) PRIMARY KEY, AreaCode VARCHAR(15), FOREIGN KEY (AreaCode) REFERENCES area (AreaCode),
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
CREATE TABLE usergroup (GroupCode VARCHAR(15) PRIMARY KEY, Rights TEXT,
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
CREATE TABLE user (UserCode VARCHAR(15) PRIMARY KEY, Password VARCHAR(255), Status CHAR(1), UserName VARCHAR(255),
  GroupCode VARCHAR(15), SiteCode VARCHAR(15),
  FOREIGN KEY (GroupCode) REFERENCES usergroup (GroupCode), FOREIGN KEY (SiteCode) REFERENCES site (SiteCode),
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
CREATE TABLE series (SeriesCode VARCHAR(15) PRIMARY KEY, LastNo INT NOT NULL DEFAULT 0,
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
CREATE TABLE transactiontype (TypeCode VARCHAR(15) PRIMARY KEY, SeriesCode VARCHAR(15),
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
CREATE TABLE terms (TermCode VARCHAR(15) PRIMARY KEY,
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
CREATE TABLE unitofmeasure (UnitOfMeasureCode VARCHAR(15) PRIMARY KEY,
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
CREATE TABLE bank (BankCode VARCHAR(15) PRIMARY KEY, BankName VARCHAR(255), Branch VARCHAR(255), Status CHAR(1),
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
CREATE TABLE salesman (SalesManCode VARCHAR(15) PRIMARY KEY, Commission FLOAT NOT NULL, SalesManName VARCHAR(45) NOT NULL,
  Status CHAR(1) NOT NULL, Type VARCHAR(255),
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
CREATE TABLE customer (CustomerCode VARCHAR(15) PRIMARY KEY, CreditLimit DOUBLE, CustomerName VARCHAR(255),
  SalesManCode VARCHAR(15), TermCode VARCHAR(15),
  FOREIGN KEY (SalesManCode) REFERENCES salesman (SalesManCode), FOREIGN KEY (TermCode) REFERENCES terms (TermCode),
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
CREATE TABLE supplier (SupplierCode VARCHAR(15) PRIMARY KEY, AccountName VARCHAR(255), SupplierName VARCHAR(255),
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
CREATE TABLE customeritem (Id BIGINT PRIMARY KEY AUTO_INCREMENT);
CREATE TABLE discount (DiscountCode VARCHAR(15) PRIMARY KEY);
CREATE TABLE employee (EmployeeCode VARCHAR(15) PRIMARY KEY);
CREATE TABLE hold (Id BIGINT PRIMARY KEY AUTO_INCREMENT);
CREATE TABLE payrollhours (Id BIGINT PRIMARY KEY AUTO_INCREMENT);
CREATE TABLE shipper (ShipperCode VARCHAR(15) PRIMARY KEY);

CREATE TABLE brand (BrandCode CHAR(1) PRIMARY KEY, BrandName VARCHAR(45) NOT NULL, Heating DOUBLE, HeatingMultiplier DOUBLE,
  KilowatPerDay DOUBLE, MeralcoKwPerHour DOUBLE, Price DOUBLE, Servo DOUBLE, ServoMultiplier DOUBLE, TotalHeating DOUBLE,
  TotalServo DOUBLE,
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
CREATE TABLE itemgroup (ItemGroupCode VARCHAR(45) PRIMARY KEY, ItemGroupDesc VARCHAR(255), SeriesCode VARCHAR(15),
  FOREIGN KEY (SeriesCode) REFERENCES series (SeriesCode),
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
CREATE TABLE parts (PartCode VARCHAR(45) PRIMARY KEY,
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
CREATE TABLE item (ItemCode VARCHAR(45) PRIMARY KEY, Conversion FLOAT NOT NULL, Cost DOUBLE, ItemDesc VARCHAR(100) NOT NULL,
  ItemSpecs VARCHAR(100), Itemcolor VARCHAR(100), SellingPrice DOUBLE, SellingPrice2 DOUBLE, SerialNumber VARCHAR(255),
  SpecialPrice DOUBLE, Status CHAR(1) NOT NULL, type CHAR(1), BuyUnit VARCHAR(15) NOT NULL, ItemGroupCode VARCHAR(45) NOT NULL,
  MainItemCode VARCHAR(45), PartCode VARCHAR(45), UseUnit VARCHAR(15) NOT NULL,
  FOREIGN KEY (BuyUnit) REFERENCES unitofmeasure (UnitOfMeasureCode), FOREIGN KEY (UseUnit) REFERENCES unitofmeasure (UnitOfMeasureCode),
  FOREIGN KEY (ItemGroupCode) REFERENCES itemgroup (ItemGroupCode), FOREIGN KEY (MainItemCode) REFERENCES item (ItemCode),
  FOREIGN KEY (PartCode) REFERENCES parts (PartCode),
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
CREATE TABLE image (ItemCode VARCHAR(255) PRIMARY KEY, Image LONGBLOB NOT NULL,
  CreatedID VARCHAR(45) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(45), UpdatedDate DATETIME);
CREATE TABLE itempart (Id BIGINT PRIMARY KEY AUTO_INCREMENT, CycleTime DOUBLE, Weight DOUBLE, Machine CHAR(1),
  Material VARCHAR(45), Part VARCHAR(45), PartCode VARCHAR(45),
  FOREIGN KEY (Machine) REFERENCES brand (BrandCode), FOREIGN KEY (Material) REFERENCES item (ItemCode),
  FOREIGN KEY (Part) REFERENCES item (ItemCode), FOREIGN KEY (PartCode) REFERENCES parts (PartCode),
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
CREATE TABLE itemitem (Id BIGINT PRIMARY KEY AUTO_INCREMENT, Item1 VARCHAR(45), Item2 VARCHAR(45),
  FOREIGN KEY (Item1) REFERENCES item (ItemCode), FOREIGN KEY (Item2) REFERENCES item (ItemCode));
CREATE TABLE itemprice (Id BIGINT PRIMARY KEY AUTO_INCREMENT, EffectivityDate DATE, Price DOUBLE, Status CHAR(1),
  ItemCode VARCHAR(45), FOREIGN KEY (ItemCode) REFERENCES item (ItemCode),
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
CREATE TABLE itemsupplier (Id BIGINT PRIMARY KEY AUTO_INCREMENT, Price DOUBLE NOT NULL DEFAULT 0, PriceDate DATETIME,
  ItemCode VARCHAR(45), SupplierCode VARCHAR(15),
  FOREIGN KEY (ItemCode) REFERENCES item (ItemCode), FOREIGN KEY (SupplierCode) REFERENCES supplier (SupplierCode),
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);

CREATE TABLE costing (TransactionNo VARCHAR(255) PRIMARY KEY, Status CHAR(1), TransactionDate DATE, ItemCode VARCHAR(45),
  FOREIGN KEY (ItemCode) REFERENCES item (ItemCode),
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
CREATE TABLE costingelectricity (Id BIGINT PRIMARY KEY AUTO_INCREMENT, Amount DOUBLE, Cavity DOUBLE, Consumption DOUBLE,
  CycleTime DOUBLE, Output DOUBLE, Price DOUBLE, Quantity DOUBLE, Sec DOUBLE, ItemCode VARCHAR(45), Machine CHAR(1),
  TransactionNo VARCHAR(255),
  FOREIGN KEY (ItemCode) REFERENCES item (ItemCode), FOREIGN KEY (Machine) REFERENCES brand (BrandCode),
  FOREIGN KEY (TransactionNo) REFERENCES costing (TransactionNo),
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
CREATE TABLE costingcolor (Id BIGINT PRIMARY KEY AUTO_INCREMENT, Amount DOUBLE, ItemCode VARCHAR(45), TransactionNo VARCHAR(255),
  FOREIGN KEY (ItemCode) REFERENCES item (ItemCode), FOREIGN KEY (TransactionNo) REFERENCES costing (TransactionNo),
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
CREATE TABLE costingmisc (Id BIGINT PRIMARY KEY AUTO_INCREMENT, Amount DOUBLE, ItemCode VARCHAR(45), TransactionNo VARCHAR(255),
  FOREIGN KEY (ItemCode) REFERENCES item (ItemCode), FOREIGN KEY (TransactionNo) REFERENCES costing (TransactionNo),
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
CREATE TABLE costingparts (Id BIGINT PRIMARY KEY AUTO_INCREMENT, Amount DOUBLE, Price DOUBLE, Quantity DOUBLE, Weight DOUBLE,
  ItemCode VARCHAR(45), Material VARCHAR(45), TransactionNo VARCHAR(255),
  FOREIGN KEY (ItemCode) REFERENCES item (ItemCode), FOREIGN KEY (Material) REFERENCES item (ItemCode),
  FOREIGN KEY (TransactionNo) REFERENCES costing (TransactionNo),
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);

CREATE TABLE purchasingsummary (PurchasingNo VARCHAR(20) PRIMARY KEY, PurchasingDate DATE NOT NULL, Remarks VARCHAR(100),
  Status CHAR(1) NOT NULL, SupplierCode VARCHAR(15), SiteCode VARCHAR(15) NOT NULL, PreparedBy VARCHAR(15) NOT NULL,
  ApprovedBy VARCHAR(15), ApprovedDate DATETIME,
  FOREIGN KEY (SupplierCode) REFERENCES supplier (SupplierCode), FOREIGN KEY (SiteCode) REFERENCES site (SiteCode),
  FOREIGN KEY (PreparedBy) REFERENCES user (UserCode), FOREIGN KEY (ApprovedBy) REFERENCES user (UserCode),
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
CREATE TABLE purchasing (PurchasingID BIGINT PRIMARY KEY AUTO_INCREMENT, ItemCode VARCHAR(45), PurchasingNo VARCHAR(20),
  Quantity DOUBLE NOT NULL DEFAULT 0, Price DOUBLE NOT NULL DEFAULT 0, Received DOUBLE NOT NULL DEFAULT 0, RequestID BIGINT,
  FOREIGN KEY (ItemCode) REFERENCES item (ItemCode), FOREIGN KEY (PurchasingNo) REFERENCES purchasingsummary (PurchasingNo),
  FOREIGN KEY (RequestID) REFERENCES request (RequestID));
CREATE TABLE receivingsummary (ReceivingNo VARCHAR(20) PRIMARY KEY, ActualReceivedDate DATETIME, ReceiptNo VARCHAR(255),
  SupplierCode VARCHAR(15), SiteCode VARCHAR(15), DocumentDate DATETIME, PreparedBy VARCHAR(15), Status CHAR(1), TypeCode VARCHAR(15),
  ApprovedBy VARCHAR(15), ApprovedDate DATETIME,
  FOREIGN KEY (SupplierCode) REFERENCES supplier (SupplierCode),
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
CREATE TABLE receiving (ReceivingID BIGINT PRIMARY KEY AUTO_INCREMENT, Amount DOUBLE, CurrentMileage DOUBLE, IssuedQuantity DOUBLE,
  PaidAmount DOUBLE, Price DOUBLE, ReturnQuantity DOUBLE, ItemCode VARCHAR(45), ReceivingNo VARCHAR(20), ReceivedQuantity DOUBLE,
  PurchasingID BIGINT, FOREIGN KEY (PurchasingID) REFERENCES purchasing (PurchasingID),
  FOREIGN KEY (ItemCode) REFERENCES item (ItemCode), FOREIGN KEY (ReceivingNo) REFERENCES receivingsummary (ReceivingNo),
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
CREATE TABLE receivingreturn (ReturnNo VARCHAR(20) PRIMARY KEY, ReferenceNo VARCHAR(255), ReturnDate DATETIME, SiteCode VARCHAR(15),
  SupplierCode VARCHAR(15), Status CHAR(1), PreparedBy VARCHAR(15), ApprovedBy VARCHAR(15), ApprovedDate DATETIME);
CREATE TABLE receivingreturndetail (ReceivingreturndetailID BIGINT PRIMARY KEY AUTO_INCREMENT, ReceivingID BIGINT,
  ReturnNo VARCHAR(20), Quantity DOUBLE,
  FOREIGN KEY (ReceivingID) REFERENCES receiving (ReceivingID), FOREIGN KEY (ReturnNo) REFERENCES receivingreturn (ReturnNo));

CREATE TABLE counter (CounterNo VARCHAR(20) PRIMARY KEY, Amount DOUBLE, ApprovedDate DATETIME, CounterDate DATE NOT NULL,
  Discount DOUBLE, DocumentNo VARCHAR(255), PaidAmount DOUBLE, Remarks VARCHAR(255), Status CHAR(1) NOT NULL,
  ApprovedBy VARCHAR(15), CustomerCode VARCHAR(15), PreparedBy VARCHAR(15), SiteCode VARCHAR(15), WithdrawalNo VARCHAR(255) NOT NULL,
  FOREIGN KEY (ApprovedBy) REFERENCES user (UserCode), FOREIGN KEY (CustomerCode) REFERENCES customer (CustomerCode),
  FOREIGN KEY (PreparedBy) REFERENCES user (UserCode), FOREIGN KEY (SiteCode) REFERENCES site (SiteCode),
  FOREIGN KEY (WithdrawalNo) REFERENCES withdrawalsummary (WithdrawalNo),
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
CREATE TABLE withdrawalsummary (WithdrawalNo VARCHAR(255) PRIMARY KEY, ApprovedDate DATETIME, CheckListNo VARCHAR(255),
  Checker VARCHAR(255), DeletedDate DATETIME, DeliveryDate DATETIME, Discount FLOAT, DocumentDate DATETIME NOT NULL,
  DocumentNo VARCHAR(255), Driver VARCHAR(255), EstimateDeliveryDate DATE, EWT TINYINT(1) NOT NULL, Helper VARCHAR(255),
  NetAmount DOUBLE, Reason VARCHAR(255), ReceivedDate DATE, Remarks VARCHAR(255), Remarks2 VARCHAR(255), ReturnSlipNo VARCHAR(255),
  SerialNumber VARCHAR(255), StatementDate DATE, StatementNo VARCHAR(255), Status CHAR(1) NOT NULL, Truck VARCHAR(255),
  ApprovedBy VARCHAR(15), CounterNo VARCHAR(20), CustomerCode VARCHAR(15), DeletedBy VARCHAR(15), DiscountCode1 VARCHAR(45),
  DiscountCode2 VARCHAR(45), PreparedBy VARCHAR(15) NOT NULL, SalesManCode VARCHAR(15), SiteCode VARCHAR(15) NOT NULL,
  TermCode VARCHAR(15) NOT NULL, TypeCode VARCHAR(15),
  FOREIGN KEY (ApprovedBy) REFERENCES user (UserCode), FOREIGN KEY (CounterNo) REFERENCES counter (CounterNo),
  FOREIGN KEY (CustomerCode) REFERENCES customer (CustomerCode), FOREIGN KEY (DeletedBy) REFERENCES user (UserCode),
  FOREIGN KEY (DiscountCode1) REFERENCES item (ItemCode), FOREIGN KEY (DiscountCode2) REFERENCES item (ItemCode),
  FOREIGN KEY (PreparedBy) REFERENCES user (UserCode), FOREIGN KEY (SalesManCode) REFERENCES salesman (SalesManCode),
  FOREIGN KEY (SiteCode) REFERENCES site (SiteCode), FOREIGN KEY (TermCode) REFERENCES terms (TermCode),
  FOREIGN KEY (TypeCode) REFERENCES transactiontype (TypeCode),
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
CREATE TABLE withdrawal (WithdrawalID BIGINT PRIMARY KEY AUTO_INCREMENT, Amount DOUBLE, Category VARCHAR(255),
  DeliveredQuantity DOUBLE, MemoNo VARCHAR(255), PaidAmount DOUBLE NOT NULL DEFAULT 0, Percentage1 DOUBLE, Percentage2 DOUBLE,
  Percentage3 DOUBLE, Percentage4 DOUBLE, Percentage5 DOUBLE, Price DOUBLE, ReleasedQuantity DOUBLE, Remarks VARCHAR(255), Seq INT,
  ItemCode VARCHAR(45), ReceivingID BIGINT, TempID BIGINT, WithdrawalNo VARCHAR(255) NOT NULL,
  FOREIGN KEY (ItemCode) REFERENCES item (ItemCode), FOREIGN KEY (ReceivingID) REFERENCES receiving (ReceivingID),
  FOREIGN KEY (TempID) REFERENCES withdrawal (WithdrawalID), FOREIGN KEY (WithdrawalNo) REFERENCES withdrawalsummary (WithdrawalNo),
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
CREATE TABLE withdrawalreturn (ReturnNo VARCHAR(20) PRIMARY KEY, ReturnDate DATETIME, DocumentNo VARCHAR(255),
  CustomerCode VARCHAR(15), CounterNo VARCHAR(20), SiteCode VARCHAR(15), Amount DOUBLE);
CREATE TABLE withdrawalreturndetail (WithdrawalreturndetailID BIGINT PRIMARY KEY AUTO_INCREMENT, ReturnNo VARCHAR(20),
  WithdrawalID BIGINT, Quantity DOUBLE);
CREATE TABLE salesreturndetail (Id BIGINT PRIMARY KEY AUTO_INCREMENT, DamageCategory VARCHAR(255), Remarks VARCHAR(255),
  ReplaceQuantity DOUBLE, Seq INT, ItemCode VARCHAR(45), WithdrawalreturndetailId BIGINT,
  FOREIGN KEY (ItemCode) REFERENCES item (ItemCode),
  FOREIGN KEY (WithdrawalreturndetailId) REFERENCES withdrawalreturndetail (WithdrawalreturndetailID),
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);

CREATE TABLE paymentsummary (PaymentNo VARCHAR(15) PRIMARY KEY, ApprovedDate DATETIME, CheckNo VARCHAR(45), DepositDate DATETIME,
  DocumentNo VARCHAR(255), OverAmount DOUBLE NOT NULL, PaymentDate DATETIME NOT NULL, PaymentType CHAR(1) NOT NULL,
  PreparedDate DATETIME NOT NULL, Remarks VARCHAR(45), Status CHAR(1) NOT NULL, Type CHAR(1) NOT NULL, UsedOverAmount DOUBLE NOT NULL,
  ApprovedBy VARCHAR(15), BankCode VARCHAR(15), CustomerCode VARCHAR(15), PreparedBy VARCHAR(15) NOT NULL,
  SiteCode VARCHAR(15) NOT NULL, SupplierCode VARCHAR(15),
  FOREIGN KEY (ApprovedBy) REFERENCES user (UserCode), FOREIGN KEY (BankCode) REFERENCES bank (BankCode),
  FOREIGN KEY (CustomerCode) REFERENCES customer (CustomerCode), FOREIGN KEY (PreparedBy) REFERENCES user (UserCode),
  FOREIGN KEY (SiteCode) REFERENCES site (SiteCode), FOREIGN KEY (SupplierCode) REFERENCES supplier (SupplierCode),
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
CREATE TABLE payment (PaymentID BIGINT PRIMARY KEY AUTO_INCREMENT, Adjustment DOUBLE, PaidAmount DOUBLE, CounterNo VARCHAR(20),
  PaymentNo VARCHAR(15) NOT NULL, ReceivingNo VARCHAR(20), WithdrawalNo VARCHAR(255), WithdrawalReturn VARCHAR(20),
  FOREIGN KEY (CounterNo) REFERENCES counter (CounterNo), FOREIGN KEY (PaymentNo) REFERENCES paymentsummary (PaymentNo),
  FOREIGN KEY (ReceivingNo) REFERENCES receivingsummary (ReceivingNo), FOREIGN KEY (WithdrawalNo) REFERENCES withdrawalsummary (WithdrawalNo),
  FOREIGN KEY (WithdrawalReturn) REFERENCES withdrawalreturn (ReturnNo),
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
-- A few given lookups write the table as Payment.
CREATE VIEW Payment AS SELECT * FROM payment;
CREATE TABLE paymentdetails (PaymentDetailsID BIGINT PRIMARY KEY AUTO_INCREMENT, Amount DOUBLE NOT NULL DEFAULT 0,
  CheckNo VARCHAR(45), DepositDate DATETIME, PaymentType CHAR(1), BankCode VARCHAR(15), OverPaymentRef VARCHAR(15),
  PaymentNo VARCHAR(15) NOT NULL,
  FOREIGN KEY (BankCode) REFERENCES bank (BankCode), FOREIGN KEY (OverPaymentRef) REFERENCES paymentsummary (PaymentNo),
  FOREIGN KEY (PaymentNo) REFERENCES paymentsummary (PaymentNo),
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);

CREATE TABLE requestsummary (RequestNo VARCHAR(20) PRIMARY KEY, ApprovedDate DATETIME, Department VARCHAR(255),
  Remarks VARCHAR(100), RequestDate DATE NOT NULL, RequestReason VARCHAR(255) NOT NULL, RequestType VARCHAR(255) NOT NULL,
  Status CHAR(1) NOT NULL, ApprovedBy VARCHAR(15), CustomerCode VARCHAR(15) NOT NULL, PreparedBy VARCHAR(15) NOT NULL,
  SiteCode VARCHAR(15) NOT NULL,
  FOREIGN KEY (ApprovedBy) REFERENCES user (UserCode), FOREIGN KEY (CustomerCode) REFERENCES customer (CustomerCode),
  FOREIGN KEY (PreparedBy) REFERENCES user (UserCode), FOREIGN KEY (SiteCode) REFERENCES site (SiteCode),
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
CREATE TABLE request (RequestID BIGINT PRIMARY KEY AUTO_INCREMENT, Amount DOUBLE, RequestNo VARCHAR(20) NOT NULL,
  ItemCode VARCHAR(45), Quantity DOUBLE, Delivered DOUBLE,
  FOREIGN KEY (RequestNo) REFERENCES requestsummary (RequestNo),
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);

CREATE TABLE inventorysummary (InventoryNo VARCHAR(255) PRIMARY KEY, ApprovedBy VARCHAR(15), ApprovedDate DATETIME,
  InventoryDate DATETIME, Status CHAR(1) NOT NULL, PreparedBy VARCHAR(15) NOT NULL, Sitecode VARCHAR(15),
  FOREIGN KEY (ApprovedBy) REFERENCES user (UserCode), FOREIGN KEY (PreparedBy) REFERENCES user (UserCode),
  FOREIGN KEY (Sitecode) REFERENCES site (SiteCode),
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
CREATE TABLE inventory (InventoryID BIGINT PRIMARY KEY AUTO_INCREMENT, ActualQuantity DOUBLE, OnhandQuantity DOUBLE,
  Remarks VARCHAR(255), Seq INT, InventoryNo VARCHAR(255) NOT NULL, ItemCode VARCHAR(45) NOT NULL,
  FOREIGN KEY (InventoryNo) REFERENCES inventorysummary (InventoryNo), FOREIGN KEY (ItemCode) REFERENCES item (ItemCode),
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);

CREATE TABLE transfersummary (TransferNo VARCHAR(20) PRIMARY KEY, TransferDate DATETIME, SiteCode1 VARCHAR(15),
  SiteCode2 VARCHAR(15), Status CHAR(1), PreparedBy VARCHAR(15));
CREATE TABLE transfer (TransferID BIGINT PRIMARY KEY AUTO_INCREMENT, TransferNo VARCHAR(20), ItemCode VARCHAR(45),
  Requested DOUBLE, Quantity DOUBLE, Price DOUBLE);

SET FOREIGN_KEY_CHECKS = 1;
