-- The data of the sample catalog (sample.cat): customers and their orders.
CREATE TABLE CUSTOMERS (
  CUSTOMER_ID INTEGER PRIMARY KEY,
  NAME VARCHAR(40) NOT NULL,
  REGION VARCHAR(10) NOT NULL
);
CREATE TABLE ORDERS (
  ORDER_ID INTEGER PRIMARY KEY,
  CUSTOMER_ID INTEGER NOT NULL REFERENCES CUSTOMERS(CUSTOMER_ID),
  PRODUCT VARCHAR(20) NOT NULL,
  QUANTITY INTEGER NOT NULL,
  AMOUNT DECIMAL(10,2) NOT NULL,
  ORDER_DATE DATE NOT NULL
);
INSERT INTO CUSTOMERS VALUES
  (1, 'Alder Foods', 'East'),
  (2, 'Birch Market', 'East'),
  (3, 'Cedar Stores', 'West'),
  (4, 'Dogwood Retail', 'West'),
  (5, 'Elm Grocers', 'North'),
  (6, 'Fir Trading', 'South');
INSERT INTO ORDERS VALUES
  (101, 1, 'Apples', 10, 25.00, DATE '2024-01-05'),
  (102, 1, 'Bread', 5, 12.50, DATE '2024-01-09'),
  (103, 2, 'Cheese', 2, 18.40, DATE '2024-01-12'),
  (104, 3, 'Apples', 20, 50.00, DATE '2024-02-02'),
  (105, 3, 'Cheese', 4, 36.80, DATE '2024-02-14'),
  (106, 4, 'Bread', 8, 20.00, DATE '2024-02-20'),
  (107, 5, 'Apples', 6, 15.00, DATE '2024-03-01'),
  (108, 5, 'Dates', 3, 27.00, DATE '2024-03-07'),
  (109, 6, 'Cheese', 1, 9.20, DATE '2024-03-15'),
  (110, 6, 'Dates', 10, 90.00, DATE '2024-03-21'),
  (111, 2, 'Apples', 12, 30.00, DATE '2024-04-02'),
  (112, 4, 'Dates', 2, 18.00, DATE '2024-04-11');
