create table Item (id bigint not null, version integer not null, name varchar(255), primary key (id));
create sequence hibernate_sequence start with 1 increment by 1;
